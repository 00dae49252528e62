# Unpacks the AARs that Maven copied to target/aars (their classes into target/classes, or
# target/test-classes for test scope), compiles the app's and the libraries' resources with
# Debian's aapt (R.java into target/r, the binary resources into target/resources.ap_) and
# tells Robolectric where those are. Argument: the framework-res.apk to link against.
set -e
t=$PWD/target
rm -rf "$t/aar" "$t/r" && mkdir -p "$t/aar/ids/values" "$t/r" "$t/classes" "$t/test-classes/com/android/tools"
res=() pkgs=()
for a in "$t"/aars/*/*.aar; do
  d=$t/aar/$(basename "$a" .aar) out=$t/classes
  [ "$(basename "$(dirname "$a")")" = test ] && out=$t/test-classes
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$out" && rm -f "$out/module-info.class"
  done
  [ "$out" = "$t/classes" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  # Meaning unchanged, in the syntax that aapt v1 reads.
  find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
done
# aapt v1 rejects an @id/ used before the @+id/ that makes it: declare them all first.
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$t"/aar/*/res | sort -u | sed 's|@+id/\(.*\)|<item type="id" name="\1"/>|'
  echo '</resources>'; } > "$t/aar/ids/values/ids.xml"
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" -S src/main/res "${res[@]}" \
  -S "$t/aar/ids" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -m -J "$t/r" -F "$t/resources.ap_"
printf '%s\n' "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
  "android_resource_apk=$t/resources.ap_" android_custom_package=com.quadelio.soundwave \
  > "$t/test-classes/com/android/tools/test_config.properties"
