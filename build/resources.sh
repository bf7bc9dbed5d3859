#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts each AAR's classes on the class path and runs Debian's aapt
# over the app's res and every AAR's res, making R for the app and each library package, and the resource apk
# that Robolectric's test_config.properties names.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"
gen="$target/generated-sources/r"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"

for aar in "$target"/aar-files/*.aar; do
  dir="$aars/$(basename "$aar" .aar)"
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; }
done

res_args=() packages=()
for dir in "$aars"/*/; do
  dir="${dir%/}"
  name="$(basename "$dir")"
  # androidx.test (monitor, espresso idling) is for the tests only
  out="$target/classes"; [[ "$name" == androidx.test* ]] && out="$target/test-classes"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=""
[ ${#packages[@]} -gt 0 ] && extra="$(IFS=:; echo "${packages[*]}")"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" -I "$framework" --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.voicegateway.pozo.holycross
PROPS
