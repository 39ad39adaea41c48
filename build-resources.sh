#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that target/aar holds, puts their classes
# into target/classes, and packs the app's and the libraries' resources with the app's assets into
# target/resources.ap_ with Debian's aapt, writing R.java for the app and every library package.
# Usage: build-resources.sh APP_PACKAGE FRAMEWORK_RES_APK
set -euo pipefail
app_package=$1
framework=$2
out=target
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/aar-unpacked"

res_args=(-S src/main/res)
packages=()
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/aar-unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes" -x 'META-INF/*'
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(printf "%s\n" "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
    -J "$out/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    "${res_args[@]}" \
    -A src/main/assets -0 flag \
    -I "$framework" \
    --custom-package "$app_package" \
    --extra-packages "$extra" \
    -F "$out/resources.ap_"
