#!/usr/bin/env bash
# Build step for AARs (run by maven-antrun-plugin in generate-sources; needs Debian's aapt,
# android-framework-res and unzip). Input: target/aar-files/{main,test}/*.aar (maven-dependency-plugin).
#  1. unpack each AAR to target/aar/<name>/; classes.jar + libs/*.jar go into target/classes
#     (test-only AARs into target/test-classes), where kotlinc, javac and surefire all find them;
#  2. aapt: R.java for the app and for every AAR package with resources (ids of the one table the
#     tests load) into target/generated-sources/r, and the table itself, target/resources.ap_;
#  3. com/android/tools/test_config.properties, which tells Robolectric where those are.
set -euo pipefail
target=$(cd "${1:-target}" && pwd)
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

for scope in main test; do
  classes=$target/classes; [ $scope = test ] && classes=$target/test-classes
  # start from empty class dirs: kapt sees target/classes, and the app's classes from an earlier
  # build there make Hilt skip generating its component (mvn test without clean would then fail)
  rm -rf "$classes" "$target/aar/$scope"
  mkdir -p "$classes"
  for aar in "$target/aar-files/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$target/aar/$scope/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d" classes.jar 'libs/*' 'res/*' AndroidManifest.xml 2>/dev/null || true
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
  done
  rm -f "$classes/module-info.class" "$classes/META-INF/MANIFEST.MF"
done

res_args=() pkgs=()
for d in "$target"/aar/main/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  res_args+=(-S "$d/res")
  pkgs+=("$(pkg_of "$d/AndroidManifest.xml")")
done
# aapt 1 fixes: framework-res.apk is API 29, so drop references to later attributes (android:lStar
# is API 31); and write aapt2's short <id name="x"/> as <item name="x" type="id"/>.
grep -rlE 'android:lStar|<id name=' "$target"/aar/main/*/res | xargs -r sed -i -E \
  -e '/android:lStar/d' -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g'
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=$(pkg_of "$base/src/main/AndroidManifest.xml")
PROPS

# the committed R classes (src/main/java) win over aapt's copies; res/values/public.xml keeps their ids
rm -f "$target/generated-sources/r/com/ixvevia/R.java" "$target/generated-sources/r/coil/base/R.java" \
  "$target/generated-sources/r/com/google/accompanist/drawablepainter/R.java"
