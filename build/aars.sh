#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars: their classes go to target/classes, their
# resources join src/main/res in one aapt run that writes R and target/resources.ap_, and the
# Robolectric test config names the manifest and the resource apk.
set -e
ROOT=$(pwd)
T=$ROOT/target
mkdir -p $T/classes $T/classes-aar $T/aar-x $T/generated-sources/r $T/test-classes/com/android/tools
RES_ARGS=()
PKGS=()
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  d=$T/aar-x/$name
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; (cd "$d" && unzip -qo "$aar")
    if [ -f "$d/classes.jar" ]; then (cd $T/classes-aar && unzip -qo "$d/classes.jar"); fi
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && (cd $T/classes-aar && unzip -qo "$j"); done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && PKGS+=("$pkg")
done
rm -rf $T/classes-aar/META-INF
cp -r $T/classes-aar/. $T/classes/
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  ${EXTRA:+--extra-packages $EXTRA} -F $T/resources.ap_
# The committed R classes of these two packages stay; generate none for them.
rm -f $T/generated-sources/r/com/nordarex/livelib/R.java $T/generated-sources/r/com/ralberex/engine/R.java
# The native libraries that the app loads are stand-ins built here (stubs/native).
sh stubs/native/build.sh $T/native
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
$( [ -d src/main/assets ] && echo android_merged_assets=$ROOT/src/main/assets )
android_custom_package=com.albeza.teacher
P
