#!/usr/bin/env bash
# Build step run by the pom (generate-sources): puts the classes of the unpacked AARs on the class
# path, makes the AARs' res readable by Debian's aapt, then lets aapt make R and the resource
# package, and writes the config through which Robolectric finds them.
# Usage: android-res.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1 framework=$2
root=$(pwd)
aars=$target/aar
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

# every AAR among the resolved dependencies (the pom lists their files), unpacked once
grep '\.aar$' "$target/dependency-files.txt" | while IFS= read -r aar; do
  dir=$aars/$(basename "$(dirname "$(dirname "$aar")")")
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
done

res_dirs=() packages=()
for dir in "$aars"/*/; do
  dir=${dir%/}
  if [ ! -f "$dir/.done" ]; then
    # classes of the library, and of the jars it bundles
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    if [ -d "$dir/res" ]; then
      # Debian's aapt (v1) needs three mechanical fixes on newer AAR res
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

# R packages that the app's code imports besides its own
packages+=(com.velmeren.networkshcool.baselibrary com.velmeren.corelibrary com.TKLiveUISDK
  com.obnovex.cloudplayer.corelibrary com.zalnotra com.talmeno com.luck.picture.lib)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.velmeren.networkshcool
PROPS
