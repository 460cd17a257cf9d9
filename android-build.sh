#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that maven-dependency-plugin copied into
# target/aars, puts their classes on the class path, and has aapt make R and the resource apk.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res_args=(-S src/main/res)
packages=()

unpack() { # aar, folder its classes go to
    local dir=$T/aars/x/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$OLDPWD/$1")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$j" ] && (cd "$2" && jar xf "$OLDPWD/$j")
    done
    UNPACKED=$dir
}

for aar in $T/aars/main/*.aar; do
    unpack "$aar" $T/classes
    [ -d "$UNPACKED/res" ] && res_args+=(-S "$UNPACKED/res")
    if [ -s "$UNPACKED/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$UNPACKED/AndroidManifest.xml" | head -1)")
    fi
done
# Test-only AARs (androidx.test from Robolectric) go to the test class path.
for aar in $T/aars/test/*.aar; do
    [ -f "$T/aars/main/$(basename "$aar")" ] || unpack "$aar" $T/test-classes
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    "${res_args[@]}" -F $T/app.ap_ -J $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
