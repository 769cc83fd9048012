#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies has copied every
# AAR and apklib (compile and test scope, transitive) to <target>/aar/<groupId>.<artifactId>.aar. It
#  1. puts each AAR's classes.jar (and libs/*.jar) on the class path by unpacking it into
#     target/classes, which is on both the compile and the test class path;
#  2. compiles app + library resources with aapt into target/resources.ap_ and writes R.java
#     (into target/generated-sources/r) for the app package and every library package with res;
#  3. writes com/android/tools/test_config.properties, which tells Robolectric where they are.
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
target=${1:-$base/target}
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "aapt.sh: needs Debian's aapt and android-framework-res (apt-get install -y aapt android-framework-res)" >&2
  exit 1
fi
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res=(-S "$base/src/main/res")   # the app's res first: on a clash the first -S wins
pkgs=()
for aar in "$target"/aar/*.aar "$target"/aar/*.apklib; do
  [ -f "$aar" ] || continue
  dir=${aar%.*}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  if [ -d "$dir/src" ]; then
    # an apklib brings sources, compiled with the app; its bundled libs/ (an old support jar) are left out
    cp -r "$dir/src/." "$target/generated-sources/r/"
    # IcsLinearLayout (and the indicators built on it) narrows a method that is public in SDK 35's
    # LinearLayout, so it does not compile here; the app uses none of them
    grep -rl IcsLinearLayout "$target/generated-sources/r" | xargs -r rm
  else
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$target/classes" && unzip -qo "$jar"); fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
if [ -d "$base/src/main/assets" ]; then extra+=(-A "$base/src/main/assets"); fi

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" "${extra[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
PROPS
