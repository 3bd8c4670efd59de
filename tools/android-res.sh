#!/usr/bin/env bash
# Android build steps Maven has no plugin for here (no Android SDK, no Gradle). exec-maven-plugin runs this in
# generate-sources, after maven-dependency-plugin copied every AAR to target/aar/<groupId>.<artifactId>.aar (test-only
# AARs to target/aar-test/):
#  1. unzips each AAR beside it; its classes.jar and libs/*.jar -> target/classes (test-only AARs -> target/test-classes)
#  2. Debian's aapt links src/main/res + every AAR's res/ against API 29's framework-res.apk -> target/app.ap_ and
#     target/R.txt; from it target/generated-sources/r/**/R.java for the app package and for every library package
#     that has an R.txt (rewritten only when changed, so javac's stale check sees a change of ids)
#     (assets: every AAR's assets/ and src/main/assets merged into target/assets, packed into the .ap_ too)
#  3. target/test-classes/com/android/tools/test_config.properties, which tells Robolectric where they are
# Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
base=$1 target=$2
fw=/usr/share/android-framework-res/framework-res.apk
command -v unzip >/dev/null || { echo "android-res.sh: needs unzip (apt-get install -y unzip)" >&2; exit 1; }
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  echo "android-res.sh: needs Debian's aapt and framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
manifest=$base/src/main/AndroidManifest.xml
classes=$target/classes testclasses=$target/test-classes gen=$target/generated-sources/r
mkdir -p "$classes" "$testclasses"

# 1. library classes
shopt -s nullglob
for a in "$target"/aar/*.aar "$target"/aar-test/*.aar; do rm -rf "${a%.aar}" && unzip -qo "$a" -d "${a%.aar}" && rm -rf "${a%.aar}/jni"; done
# aapt 1 reads neither <id name=".."/> (aapt2's short form) nor a format on a framework attr in a declare-styleable
for v in "$target"/aar/*/res/values*/*.xml; do
  sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<attr format="[^"]*" name="android:#<attr name="android:#g' "$v"
done
for j in "$target"/aar/*/classes.jar "$target"/aar/*/libs/*.jar; do unzip -qo "$j" -d "$classes"; done
for j in "$target"/aar-test/*/classes.jar "$target"/aar-test/*/libs/*.jar; do unzip -qo "$j" -d "$testclasses"; done

# 2. resources: app first (it wins), then the libraries as overlays, then every id the libraries' R.txt name
#    (aapt 1 rejects a layout's @id/x when the @+id/x comes later)
pkg_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -1; }
ids=$target/generated-res/aar-ids
mkdir -p "$ids/values" "$target/aapt-r"
{ echo '<resources>'; cat "$target"/aar/*/R.txt | awk '$2 == "id" { print "  <item type=\"id\" name=\"" $3 "\"/>" }' | sort -u; echo '</resources>'; } > "$ids/values/ids.xml"
res=(-S "$base/src/main/res")
for d in "$target"/aar/*/; do [ -d "$d/res" ] && res+=(-S "$d/res"); done
res+=(-S "$ids")
rm -rf "$target/assets" && mkdir -p "$target/assets"   # merged assets: the libraries', then the app's over them
for d in "$target"/aar/*/assets "$base/src/main/assets"; do [ -d "$d" ] && cp -r "$d/." "$target/assets/"; done
assets=()
[ -n "$(ls -A "$target/assets")" ] && assets=(-A "$target/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$fw" "${res[@]}" "${assets[@]}" \
  -J "$target/aapt-r" --output-text-symbols "$target" -F "$target/app.ap_"

# R classes from aapt's R.txt: the app's with every symbol, each library's with the symbols of its own R.txt
write_r() {  # package, file of wanted "type name" lines or - for all
  local dir=$gen/${1//.//}
  mkdir -p "$dir"
  awk -v pkg="$1" -v all="$([ "$2" = - ] && echo 1)" '
    FILENAME == ARGV[1] { want[$2 " " $3] = 1; next }
    all || ($2 " " $3) in want {
      if ($2 != cls) { if (cls != "") print "  }"; cls = $2; print "  public static final class " cls " {" }
      v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
      print "    public static final " $1 " " $3 " = " v ";"
    }
    END { if (cls != "") print "  }"; print "}" }
    BEGIN { print "package " pkg ";\npublic final class R {" }' "${2/#-//dev/null}" "$target/R.txt" > "$dir/R.java.new"
  cmp -s "$dir/R.java.new" "$dir/R.java" && rm "$dir/R.java.new" || mv "$dir/R.java.new" "$dir/R.java"
}
write_r "$(pkg_of "$manifest")" -
rm -rf "$target/r-txt" && mkdir -p "$target/r-txt"   # AARs that share a package share one R
for d in "$target"/aar/*/; do [ -s "$d/R.txt" ] && cat "$d/R.txt" >> "$target/r-txt/$(pkg_of "$d/AndroidManifest.xml")"; done
for f in "$target"/r-txt/*; do write_r "${f##*/}" "$f"; done

# 3. Robolectric's build-system API file (binary resources mode)
mkdir -p "$testclasses/com/android/tools"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/app.ap_
android_merged_assets=$target/assets
android_custom_package=$(pkg_of "$manifest")
PROPS
