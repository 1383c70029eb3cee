#!/usr/bin/env bash
# Android build step that Maven has no plugin for (run by maven-antrun-plugin at generate-sources):
# unpacks every library AAR that target/aars holds (its classes go to target/classes, androidx.test's
# to target/test-classes), links src/main/res with the AARs' res through Debian's aapt into
# target/app.ap_ and writes R for the app and for each library package, then points Robolectric at
# the result (com/android/tools/test_config.properties).
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP=com.bratemex.business.card2
rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt"

# Resource order for aapt: dependents before their dependencies (the first -S wins a clash).
ORDER="com.qmuiteam io.github.cymchad com.github.bumptech com.jakewharton com.google.android.material
androidx.databinding androidx.constraintlayout androidx.appcompat androidx.viewpager2 androidx.fragment
androidx.activity androidx.recyclerview androidx.swiperefreshlayout androidx.coordinatorlayout
androidx.transition androidx.vectordrawable androidx.emoji2 androidx.drawerlayout androidx.cardview
androidx.customview androidx.lifecycle androidx.savedstate androidx.core"
res_dirs=()
packages=()
add_aar() {
    local d=$1
    [ -d "$d/res" ] && res_dirs+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
}

for f in "$T"/aars/*.aar; do
    n=$(basename "$f" .aar)
    d="$T/aar/$n"
    mkdir -p "$d"
    unzip -qo "$f" -d "$d"
    case "$n" in androidx.test.*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    case "$n" in androidx.test.*) rm -rf "$d/res" "$d/R.txt" ;; esac
    if [ -d "$d/res" ]; then
        # aapt 1 reads neither <id name=".."/>, a format on android: attributes, android:lStar
        # (newer than Debian's framework-res) nor "@id/" references to ids made later.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:translation[XYZ])"#<attr name="\1"#g' \
            -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
    fi
done

for prefix in $ORDER; do
    for d in "$T"/aar/"$prefix".*; do [ -d "$d" ] && add_aar "$d"; done
done
for d in "$T"/aar/*; do
    n=$(basename "$d")
    listed=no
    for prefix in $ORDER; do case "$n" in "$prefix".*) listed=yes ;; esac; done
    [ $listed = no ] && add_aar "$d"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
    -J "$T/generated-sources/aapt" -F "$T/app.ap_" --extra-packages "$extra" \
    -S src/main/res "${res_dirs[@]}" -A src/main/assets

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=$APP
EOF
