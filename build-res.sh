# Unpacks the AARs that Maven copied (classes into target/classes, test-only ones into target/test-classes)
# and runs Debian's aapt over the app's and the AARs' resources: R classes into target/generated-sources/r,
# and target/resources.ap_, the apk Robolectric loads.
set -e
cd target
mkdir -p classes test-classes generated-sources/r
res=""
pkgs=""
for aar in aar/*.aar; do
  d=${aar%.aar}
  rm -rf $d
  unzip -qo $aar -d $d
  for jar in $d/classes.jar $d/libs/*.jar; do
    if [ -f $jar ]; then unzip -qo $jar -d classes; fi
  done
  if [ -d $d/res ]; then
    grep -rl '<id name=' $d/res | xargs -r sed -i 's/<id name=/<item type="id" name=/'
    res="$res -S $d/res"
  fi
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
for aar in aar-test/*.aar; do
  if [ ! -f aar/${aar#aar-test/} ]; then
    unzip -p $aar classes.jar > aar-test/classes.jar
    unzip -qo aar-test/classes.jar -d test-classes
  fi
done
aapt package -f -m --auto-add-overlay --no-crunch -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r --extra-packages ${pkgs#:} -F resources.ap_
