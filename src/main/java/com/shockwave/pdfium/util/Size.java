/*
 * Immutable width-and-height pair with value equality, a hash that tells swapped dimensions apart,
 * and a text form.
 */
package com.shockwave.pdfium.util;

public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        super();
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses, so a subclass instance with the same width and
        // height compares equal.
        if (o instanceof Size) {
            Size size = (Size) o;
            return this.width == size.width && this.height == size.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Rotates the width by 16 bits before XOR, so swapped sizes differ: (1,2) gives
        // 65538, (2,1) gives 131073.
        return this.height ^ ((this.width << (Integer.SIZE / 2)) | (this.width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        // For example, width 800 and height 600 gives "800x600".
        return width + "x" + height;
    }
}
