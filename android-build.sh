#!/usr/bin/env bash
# Run by Maven in generate-sources: Maven puts no AAR on a class path, so this unpacks each AAR that
# maven-dependency-plugin copied to target/aars, expands its classes into the class output folders,
# and runs Debian's aapt over src/main/res and every AAR's res/ to make R and the resource APK that
# Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")"
target=target
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
rm -rf "$target/aar" && mkdir -p "$target/aar"

resources=(-S src/main/res)
assets=()
packages=()
for scope in main test; do
    output="$target/classes"
    [ "$scope" = test ] && output="$target/test-classes"
    for aar in "$target/aars/$scope"/*.aar; do
        [ -f "$aar" ] || continue
        name=$(basename "$aar" .aar)
        # a test AAR that the main scope holds too is already unpacked
        [ "$scope" = test ] && [ -f "$target/aars/main/$name.aar" ] && continue
        dir="$target/aar/$name"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            # unzip exits with 11 when a jar has no META-INF to leave out
            [ -f "$jar" ] && { unzip -qq -o "$jar" -x 'META-INF/*' -d "$output" 2>/dev/null || [ $? -eq 11 ]; }
        done
        [ "$scope" = test ] && continue
        [ -d "$dir/res" ] && resources+=(-S "$dir/res")
        [ -d "$dir/assets" ] && assets+=(-A "$dir/assets")
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$package" ] && packages+=("$package")
    done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${resources[@]}" "${assets[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
