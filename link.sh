#!/bin/sh
# Puts the AARs' classes on the class path and makes R with aapt.
set -e
cd target
mkdir -p gen
for f in dependency/*.aar; do
    d=${f%.aar}
    unzip -qo $f -d $d
    unzip -qo $d/classes.jar -d classes
    [ -d $d/res ] && res="$res -S $d/res"
    packages="$packages:$(grep -o 'package="[^"]*' $d/AndroidManifest.xml | cut -c10-)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    --extra-packages ${packages#:} -I /usr/share/android-framework-res/framework-res.apk -J gen -F peldanor.ap_
javac -d classes $(find gen -name R.java)
