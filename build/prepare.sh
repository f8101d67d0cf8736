#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (classes on the class path, res/ for aapt) and makes R with Debian's aapt.
# Usage: build/prepare.sh <build dir>   (Maven calls it at generate-sources)
set -euo pipefail
B=$1
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$B/aar" "$B/aar-res" "$B/generated-sources/r"
mkdir -p "$B/aar" "$B/aar-res" "$B/classes" "$B/test-classes" "$B/generated-sources/r"
packages=$(grep -rhoE '^import [a-zA-Z0-9_.]+\.R;?\s*$' src/main/java | sed -E 's/import //; s/\.R;?\s*$//')
packages="$packages com.bellalia.mvpbase com.bellalia.dclog com.bellalia.component.xunfei com.xiao.nicevideoplayer"
resdirs=()
for scope in main test; do
  [ -d "$B/aars-$scope" ] || continue
  dest=$B/classes; [ $scope = test ] && dest=$B/test-classes
  for aar in "$B/aars-$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$B/aar/$name"
    unzip -qo "$aar" -d "$B/aar/$name"
    for jar in "$B/aar/$name/classes.jar" "$B/aar/$name"/libs/*.jar; do
      # the old support library never replaces a class that androidx already brings
      overwrite=-o; case $name in support-*) overwrite=-n;; esac
      [ -f "$jar" ] && unzip -q $overwrite "$jar" -d "$dest" -x "META-INF/*" 2>/dev/null || [ $? -le 11 ]
    done
    if [ $scope = main ] && [ -d "$B/aar/$name/res" ] && [ -n "$(ls -A "$B/aar/$name/res")" ]; then
      cp -r "$B/aar/$name/res" "$B/aar-res/$name"
      # aapt v1 wants <item type="id" name="x"/> where newer AARs write <id name="x"/>
      find "$B/aar-res/$name" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      resdirs+=(-S "$B/aar-res/$name")
      packages="$packages $(grep -oE 'package="[^"]+"' "$B/aar/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    fi
  done
done
extra=$(echo $packages | tr ' ' '\n' | grep -v '^com.chinamediportal.videolink$' | sort -u | tr '\n' ':' | sed 's/:$//')
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$B/generated-sources/r" --extra-packages "$extra" -F "$B/resources.ap_"
