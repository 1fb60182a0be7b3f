#!/usr/bin/env bash
# Run by Maven before compiling, as Android's Gradle plug-in and Cordova's hooks would: puts the aars'
# classes on target/classes, writes the WeChat plug-in's sources, makes R and target/app.ap_ with aapt.
set -euo pipefail
t=target
gen=$t/generated-sources/android
mkdir -p $t/classes $gen/xu/li/cordova/wechat $gen/com/selronor/driver/wxapi
res=()
for aar in $t/aar/*.aar; do
    d=${aar%.aar}
    unzip -qo "$aar" -d "$d"
    unzip -qo "$d/classes.jar" -x 'META-INF/*' -d $t/classes
    if [ -d "$d/res" ]; then
        [ -f "$d/res/values/values.xml" ] && sed -i 's/<id name=/<item type="id" name=/g' "$d/res/values/values.xml"
        res+=(-S "$d/res")
    fi
done

[ -d $t/package ] || (cd $t && npm pack -q cordova-plugin-wechat@2.9.0 && tar xzf cordova-plugin-wechat-2.9.0.tgz)
cp $t/package/src/android/Wechat.java $t/package/src/android/Util.java $gen/xu/li/cordova/wechat/
sed '1s/.*/package com.selronor.driver.wxapi;/' $t/package/src/android/EntryActivity.java > $gen/com/selronor/driver/wxapi/EntryActivity.java

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F $t/app.ap_ -J $gen \
    --extra-packages androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
