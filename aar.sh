#!/bin/sh
# Unpacks each AAR given (a class path), puts its classes on the class path (target/classes)
# and makes R for the app and every library package with Debian's aapt.
set -e
out="$PWD/target/aar"; gen="$PWD/target/generated-sources/r"
# R ids are inlined into test classes: stale ones would see wrong ids.
rm -rf "$out" "$gen" target/test-classes
mkdir -p "$out" "$gen" target/classes
res=""; pkgs=""; n=0
for aar in $(echo "$1" | tr ':' ' '); do
    n=$((n + 1)); d="$out/$n"; mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    if [ -f "$d/classes.jar" ]; then (cd target/classes && jar xf "$d/classes.jar"); fi
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" \
    -I /usr/share/android-framework-res/framework-res.apk -M src/main/AndroidManifest.xml \
    -S src/main/res $res -A src/main/assets -J "$gen" -F target/resources.ap_
