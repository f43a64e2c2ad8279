#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the androidx AARs (classes into target/classes) and
# links the app's resources with theirs through Debian's aapt into R sources and target/resources.apk.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar
gen=target/generated-sources/r
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" target/classes
res=() packages=()
for aar in target/aars/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d target/classes || [ $? -eq 11 ]
    fi
    if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F target/resources.apk
