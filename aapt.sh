#!/usr/bin/env bash
# Run by Maven (generate-sources): Maven puts no AAR on a class path, so this unpacks each AAR that
# maven-dependency-plugin copied into target/aars, puts its classes into target/classes (the test
# tools' AARs into target/test-classes), and runs aapt once over the app's and the AARs' resources.
# It writes the R classes into target/generated-sources/r, the resources into target/resources.ap_
# and the file by which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/aar
res=()
pkgs=()
for aar in $t/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    case "$name" in
        *.monitor-*|*.espresso-idling-resource-*) out=$t/test-classes ;;
        *) out=$t/classes ;;
    esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    [ "$out" = $t/test-classes ] && continue
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # com.google.android.gms.ads keeps the project's own R (src/main/java/com/google/android/gms/ads).
    [ -n "$pkg" ] && [ "$pkg" != com.google.android.gms.ads ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -A src/main/assets -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=py.rolo.tragos.recetas
EOF
