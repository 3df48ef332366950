#!/usr/bin/env bash
# Run by Maven in generate-sources (see pom.xml): unpacks the AARs that maven-dependency-plugin
# copied into target/aar, runs aapt once to make R and the resource apk that Robolectric reads,
# and makes the backend stand-in's self-signed TLS key store (stubs/backend).
set -euo pipefail
target=$1 storepass=$2
cd "$(dirname "$0")"

# unpack AAR CLASSES_DIR: the AAR into target/aar/unpacked, its jars into CLASSES_DIR
unpack() {
    local dir=$target/aar/unpacked/$(basename "$1" .aar)
    rm -rf "$dir" && mkdir -p "$dir" "$2"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
}

res=() packages=()
# appcompat first: the first -S wins after the app's own res
for aar in "$target"/aar/main/com.android.support.appcompat-v7.aar $(ls "$target"/aar/main/*.aar | grep -v appcompat-v7); do
    unpack "$aar" "$target/classes"
    dir=$target/aar/unpacked/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
for aar in "$target"/aar/test/*.aar; do
    if [ ! -e "$target/aar/main/$(basename "$aar")" ]; then unpack "$aar" "$target/test-classes"; fi
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -F "$target/resources.ap_"

if [ ! -f "$target/backend.p12" ]; then
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend-stub \
        -ext "SAN=$(awk '{ for (i = 2; i <= NF; i++) printf "%sdns:%s", (i > 2 ? "," : ""), $i }' stubs/backend/hosts)" \
        -keystore "$target/backend.p12" -storetype PKCS12 -storepass "$storepass" -keypass "$storepass" 2>/dev/null
fi
