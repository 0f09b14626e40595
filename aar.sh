#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks each AAR that target/aars.txt lists (classes into
# target/classes) and has aapt make R and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")"
res=()
i=0
for aar in $(tr ':' ' ' < target/aars.txt); do
    i=$((i + 1)); dir=target/aar/$i
    rm -rf "$dir"; mkdir -p "$dir" target/classes
    unzip -q -o "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -0 '' -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/karaoke.apk \
    --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.v7.appcompat
