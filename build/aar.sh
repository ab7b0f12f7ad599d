#!/bin/bash
# Run by the build (generate-sources) from the project root, with java.home as $1.
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/<scope>, makes R and the
# resource APK with Debian's aapt, tells Robolectric where they are, and makes the key store that
# the offers server stand-in serves HTTPS with and the tests trust.
set -e
A=target/aar
mkdir -p target/classes target/test-aar-classes target/test-classes/com/android/tools target/generated-sources/r
for f in $A/*/*.aar; do
    mkdir -p "$f.d" && unzip -qo "$f" -d "$f.d"
done
# Main AARs' classes go with the app's; test-scope ones (androidx.test) go on the tests' class path
# from a folder of their own, which surefire doesn't scan for tests.
for d in $A/*/*.aar.d; do
    case $d in $A/test/*) out=target/test-aar-classes ;; *) out=target/classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $out
    done
done

# The app's res comes first, so it wins; R is made for the app and every library package.
res="" packages=""
for d in $A/compile/*.aar.d $A/runtime/*.aar.d; do
    [ -d "$d" ] || continue
    [ -d "$d/res" ] && res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    packages="$packages${packages:+:}$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
    --extra-packages "$packages" -J target/generated-sources/r -F target/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.cylatia
EOF

rm -f target/offers-server.p12
"$1/bin/keytool" -genkeypair -alias offers-server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=catalog-host.example -storetype PKCS12 -storepass changeit \
    -keystore target/offers-server.p12 \
    -ext SAN=dns:catalog-host.example,dns:cdn.catalog-host.example,dns:deals-portal.example,dns:cdn.deals-portal.example,dns:localhost
