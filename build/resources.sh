#!/usr/bin/env bash
# Called by Maven (generate-sources) with the target folder, where the AARs are copied to aars/
# (the app's) and test-aars/ (the tests' own, such as androidx.test's monitor).
# 1. Each AAR's classes.jar goes to target/classes, or target/test-libs for the tests' own.
# 2. Debian's aapt compiles res/ with every AAR's res/ into R.java for the app and each library
#    package, and into target/resources.ap_.
# 3. Robolectric finds that APK and the manifest through com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$target/../src/main" && pwd)
mkdir -p "$target/classes" "$target/test-libs" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=() packages=()
for file in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar"
  unzip -qo "$file" -d "$aar"
  case "$file" in "$target"/aars/*) out="$target/classes";; *) out="$target/test-libs";; esac
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$out"
  if [ -d "$aar/res" ] && [ "$out" = "$target/classes" ]; then
    res+=(-S "$aar/res")
    packages+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/AndroidManifest.xml" -S "$base/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/AndroidManifest.xml
android_custom_package=com.melrevan.toolkit
PROPS
