#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (pom.xml): unpacks the AARs, makes R and the resource APK
# with Debian's aapt, puts the AARs' classes on the class path and builds the JNI_CRC stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aars $T/generated-sources/aapt
mkdir -p $T/aars $T/generated-sources/aapt $T/classes $T/test-classes/com/android/tools $T/native

# 1. each AAR into its own folder, aapt2-only constructs rewritten for aapt 1
for kind in main test; do
  for aar in $T/aar-files/$kind/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aars/$kind/$(basename "$aar" .aar)
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  done
done
if [ -d $T/aars/main ]; then
  find $T/aars/main -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[a-z|]*" name="(android:[A-Za-z]*)"\s*/>#<attr name="\1"/>#g' \
    -e 's#<attr name="(android:[A-Za-z]*)" format="[a-z|]*"\s*/>#<attr name="\1"/>#g'
  find $T/aars/main -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
fi

# 2. one aapt run: R for the app and for every AAR with resources, and the resource APK
args=(package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK -S src/main/res)
extra=""
for d in $(ls -d $T/aars/main/*/ 2>/dev/null | sort); do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    extra="$extra$pkg:"
  fi
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
args+=(-J $T/generated-sources/aapt -F $T/app-resources.ap_)
[ -n "$extra" ] && args+=(--extra-packages "${extra%:}")
aapt "${args[@]}"

# 3. the AARs' classes onto the class path, never over a class the project compiles itself
for kind in main test; do
  out=$T/classes; [ $kind = test ] && out=$T/test-classes
  for d in $T/aars/$kind/*/; do
    [ -d "$d" ] || continue
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qqo "$j" -d $out -x 'META-INF/*' 2>/dev/null || true
    done
  done
done
for root in src/main/java stubs $T/generated-sources/aapt; do
  [ -d $root ] || continue
  (cd $root && find . -name '*.java' | sed 's#^\./##; s#\.java$##') | while read -r c; do
    rm -f "$T/classes/$c.class" "$T/classes/$c"\$*.class
  done
done

# 4. the JNI_CRC stand-in, found through java.library.path
if ls stubs/native/*.c >/dev/null 2>&1; then
  JH=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
  gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o $T/native/libJNI_CRC.so stubs/native/*.c
fi

# 5. where Robolectric finds the manifest, resources and assets
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/app-resources.ap_
android_merged_assets=$B/src/main/assets
android_custom_package=com.norrefen.bluetooth
PROPS
