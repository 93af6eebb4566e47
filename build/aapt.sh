#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into $1/aar (classes into the class
# folders, res/ for aapt), then has Debian's aapt compile src/main/res with them into R.java and
# the resource APK that Robolectric loads (named in com/android/tools/test_config.properties).
set -eu
out=$(cd "$1" && pwd)
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=(-S "$root/src/main/res")
pkgs=com.garlezo.myalbumlib:com.viewpagerindicator
for aar in "$out"/aar/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  case $(basename "$dir") in *.monitor-*) cls=test-classes ;; *) cls=classes ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out/$cls"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
    case ":$pkgs:" in *":$pkg:"*) ;; *) pkgs=$pkgs:$pkg ;; esac
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.syretro.webapp
PROPS
