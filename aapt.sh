#!/bin/bash
# Runs from the project dir (exec-maven-plugin, generate-sources) after maven-dependency-plugin
# copied the AARs to target/aars/main (compile/runtime scope) and target/aars/test (test scope).
# 1) unzip each AAR; its classes.jar + libs/*.jar go to target/classes (test AARs: target/test-classes),
#    which Maven already has on the compile/test class path;
# 2) aapt: app res + every AAR's res -> R.java for the app and for every library package, and the
#    binary resource table target/resources.ap_ that Robolectric loads (test_config.properties).
set -euo pipefail
T=target; GEN=$T/generated-sources/r
# up to date? (nothing that feeds aapt changed since the last run) -> keep R.java, classes, .ap_
if [ -f $T/resources.ap_ ] && [ -z "$(find pom.xml "$0" src/main/AndroidManifest.xml src/main/res -newer $T/resources.ap_ | head -1)" ]; then
  rm -rf "$T/aars"; exit 0
fi
rm -rf "$GEN" "$T/aar"; mkdir -p "$GEN" "$T/classes" "$T/test-classes"
RES=(-S src/main/res); PKGS=()
for aar in "$T"/aars/*/*.aar; do
  d=$T/aar/$(basename "$aar" .aar); cls=$T/classes
  case $aar in "$T"/aars/test/*) cls=$T/test-classes;; esac
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$cls"; fi
  done
  if [ -d "$d"/res ]; then
    # AARs built by AGP 4+/aapt2 use syntax aapt 1 rejects: <id name=x/>, format= on android: attrs
    # inside declare-styleable, forward @id/x references in layouts.
    find "$d"/res -path '*/values*/*.xml' -exec perl -pi -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g; s/<attr (name="android:[^"]*") format="[^"]*"/<attr $1/g' {} +
    find "$d"/res -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    RES+=(-S "$d"/res)
  fi
  PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx 'com.obnetra.marathisuperhits' | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$EXTRA" -J "$GEN" -F "$T/resources.ap_"
rm -rf "$T/aars"   # copy-dependencies refills it on the next build, so a version change leaves no stale AAR
