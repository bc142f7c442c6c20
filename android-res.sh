#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that Maven copied to target/aar: their classes
# go into target/aar-classes (for kotlinc and kapt) and target/classes (for javac and the tests),
# their res is patched where Debian's aapt (v1) rejects it, and aapt links the app's and the
# libraries' resources into target/resources.ap_ and makes every R class.
set -euo pipefail
cd "$(dirname "$0")"
x=target/aar-unpacked
rm -rf "$x" && mkdir -p "$x" target/aar-classes target/classes target/generated-sources/r
res=(-S src/main/res)
packages=()
for aar in target/aar/*.aar; do
  d="$x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d target/aar-classes
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    # aapt v1 knows ids in values files only as items, and android: attrs only without a format.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    # Layouts that use an @id/ before its @+id/: declare each such id up front.
    ids=$(grep -rhoE '@id/[A-Za-z0-9_]+' "$d/res"/layout* 2>/dev/null | sort -u | sed 's|@id/||') || true
    if [ -n "$ids" ]; then
      mkdir -p "$d/res/values"
      { echo '<resources>'; for i in $ids; do echo "<item type=\"id\" name=\"$i\"/>"; done; echo '</resources>'; } \
        > "$d/res/values/layout-ids.xml"
    fi
  fi
done
cp -r target/aar-classes/. target/classes/
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/r -F target/resources.ap_
