#!/bin/sh
# Build steps Maven has no plugin for: unpacks the AARs that Maven copied, links the app's
# resources with theirs through Debian's aapt (R classes and the resource APK Robolectric reads),
# builds the libkonvertovat stand-in with gcc, and writes Robolectric's test_config.properties.
# Called by the pom with: <target dir> <java home>.
set -e
target=$1; java_home=$2
aars=$target/aar; gen=$target/generated-sources/r
rm -rf "$aars" "$gen"; mkdir -p "$aars" "$gen" "$target/classes" "$target/native"
res=""; packages=""
for f in "$target"/aar-files/*.aar; do
    d=$aars/$(basename "$f" .aar); mkdir -p "$d"
    (cd "$d" && "$java_home/bin/jar" xf "$f")
    [ -f "$d/classes.jar" ] && (cd "$target/classes" && "$java_home/bin/jar" xf "$d/classes.jar")
    [ -d "$d/res" ] && res="$res -S $d/res"
    if [ -s "$d/R.txt" ]; then
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
        packages="$packages${packages:+:}$p"
    fi
done
rm -rf "$target/classes/META-INF"
aapt package -f -m -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res $res --auto-add-overlay \
    --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_"
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libkonvertovat.so" stubs/native/konvertovat.c
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.quavevik.tomp3
CONFIG
