#!/bin/bash
# Run by Maven in generate-sources: puts the AARs' classes into target/classes, links the app's res/ with the
# libraries' res/ by Debian's aapt into target/resources.ap_ and R.java, and tells Robolectric where they are.
set -e
T=target
APP=com.soltelio.waitrose
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/libres $T/generated-sources/r
mkdir -p $T/aar $T/libres $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES_ARGS=()
PACKAGES=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -d $T/classes || [ $? -eq 1 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res=$T/libres/$name
    cp -r "$dir/res" "$res"
    rm -rf "$res"/*-v3[0-9]* "$res"/*-v3[0-9]
    find "$res" -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( /|/)>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
    RES_ARGS+=(-S "$res")
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# aapt v1 wants every @id/x declared before a layout uses it.
mkdir -p $T/gen-ids/values
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' src/main/res stubs/res $T/libres 2>/dev/null | sed 's/.*id\///' | sort -u |
    sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'; } > $T/gen-ids/values/ids.xml
EXTRA=()
[ -d stubs/res ] && EXTRA+=(-S stubs/res)
[ -d src/main/assets ] && EXTRA+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -I $FRAMEWORK -M src/main/AndroidManifest.xml -S src/main/res "${EXTRA[@]}" \
  "${RES_ARGS[@]}" -S $T/gen-ids -J $T/generated-sources/r -F $T/resources.ap_
R=$T/generated-sources/r/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' "$R"
classes=$(grep -oE 'public static class [a-z_]+' "$R" | awk '{print $4}')
for pkg in $(printf '%s\n' "${PACKAGES[@]}" | sort -u); do
  [ "$pkg" = "$APP" ] && continue
  mkdir -p $T/generated-sources/r/${pkg//.//}
  { echo "package $pkg;"; echo "public final class R {"
    for c in $classes; do echo "  public static class $c extends $APP.R.$c {}"; done
    echo "}"; } > $T/generated-sources/r/${pkg//.//}/R.java
done
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP
EOF
