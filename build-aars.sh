#!/bin/bash
# Run by Maven in generate-sources: javac can't read .aar files, so each aar on the test classpath
# is unzipped, its classes.jar's classes go to target/classes, and aapt builds R and the resources
# from the app's and every aar's res folders.
set -e
mkdir -p target/aars target/classes target/generated-sources/r
res=() packages=yalantis.com.sidemenu
for aar in $(tr ':' '\n' < target/classpath.txt | grep '\.aar$'); do
    dir=target/aars/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$packages"
