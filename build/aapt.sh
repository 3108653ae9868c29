#!/bin/sh
# Run by the pom before compiling ($1 = the build directory). Unpacks the support-library AARs that
# maven-dependency-plugin copied, links their res with the app's through Debian's aapt (R.java for the app
# and for each library package), points Robolectric at the linked resources, and makes the key store the
# stand-in server serves its certificate from (one name per host in stubs/server/hosts), and the hosts file
# that sends those names to the server's address ($2).
set -e
T=$1
A=$T/aars
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S="-S src/main/res"
P=""
for f in $A/*.aar; do
  d=${f%.aar}
  [ -d $d ] || unzip -qo $f -d $d
  out=$T/classes
  case $(basename $f) in androidx.test*) out=$T/test-classes;; esac
  [ ! -f $d/classes.jar ] || [ -f $out/.${d##*/} ] || { unzip -qo $d/classes.jar -d $out -x 'META-INF/*' && touch $out/.${d##*/}; }
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $S --extra-packages ${P#:} \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=welberia.vrp
CFG
sed "s/^127\.0\.0\.1/${2:-127.0.0.1}/" stubs/server/hosts > $T/hosts
if [ ! -f $T/stub.jks ]; then
  san=$(awk '/^#/ {next} {for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/server/hosts)
  keytool -genkeypair -keystore $T/stub.jks -storepass changeit -keypass changeit -alias stub -keyalg RSA \
    -validity 3650 -dname CN=rewards.example -ext SAN=$san
fi
