#!/usr/bin/env bash
# Unpacks the AARs Maven copied (classes into the class output, resources kept per AAR), then makes
# R.java for the app and every AAR package with Debian's aapt, and the resource package Robolectric
# reads. Usage: make-r.sh <folder of .aar files> <target dir>
set -euo pipefail
aars=$1 target=$2
cd "$(dirname "$0")"
res=() pkgs=com.seldelio
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aars"
for aar in "$aars"/*.aar; do
    d="$target/aars/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
        done
    fi
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$pkgs"
