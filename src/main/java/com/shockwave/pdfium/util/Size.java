package com.shockwave.pdfium.util;

public class Size {
    // first dimension, printed first by toString
    private final int O;
    // second dimension, printed second by toString
    private final int OO;

    public Size(int width, int height) {
        super();
        this.O = width;
        this.OO = height;
    }

    // returns the second dimension
    public int O() {
        return OO;
    }

    // returns the first dimension
    public int OO() {
        return O;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        // instanceof also admits subclasses; compares both dimensions exactly.
        if (o instanceof Size) {
            Size size = (Size) o;
            return this.O == size.O && this.OO == size.OO;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Rotates the first dimension by 16 bits before XOR, so swapped sizes differ: (1,2) gives
        // 65538, (2,1) gives 131073.
        return this.OO ^ ((this.O << (Integer.SIZE / 2)) | (this.O >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return O + "x" + OO;
    }
}
