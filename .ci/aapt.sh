#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar: its classes go to target/classes, its
# resources join the app's in one aapt call, which writes R for the app and each library package.
# The test-only AARs in target/aar-test (Robolectric's androidx.test) give their classes to target/test-classes.
set -e
cd "$(dirname "$0")/.."
out=target/aar-unpacked; gen=target/generated-sources/r
rm -rf "$out"; mkdir -p "$out" target/classes target/test-classes "$gen"
for aar in target/aar-test/*.aar; do
    unzip -qo "$aar" classes.jar -d "$out/test" && unzip -qo "$out/test/classes.jar" -d target/test-classes
done
res=(); pkgs=()
for aar in target/aar/*.aar; do
    dir="$out/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    if [ -d "$dir/res" ]; then
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F target/resources.ap_ \
    --extra-packages "$extra"
