#!/usr/bin/env bash
# Run by Maven (pom.xml) after it copied the AARs to target/aar: unpacks them, puts their classes
# in target/classes and compiles the app's resources with theirs into target/app.ap_ and the R classes.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes r ids/values
res=(-S ../src/main/res) packages=
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d classes; done
  if [ -d "$dir/res" ]; then
    # aapt v1 can't read these aapt2 forms
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g;
      s/<attr format="[^"]*" name="android:/<attr name="android:/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
    res+=(-S "$dir/res")
  fi
  [ -s "$dir/R.txt" ] && packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
done
# Kotlin 1.7 can't read the module file of androidx.test's monitor (Kotlin 1.9); no code here needs it
rm -f classes/META-INF/*monitor*.kotlin_module
# Every id that a layout names with @id/ before any @+id/
{ echo '<resources>'; grep -rhoE '@id/\w+' ../src/main/res aar/*/res | sort -u | sed -E 's|@id/(.*)|<item type="id" name="\1"/>|'
  echo '</resources>'; } > ids/values/ids.xml
aapt package -f -m --auto-add-overlay --non-constant-id -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -S ids -J r \
  --extra-packages "${packages#:}" -F app.ap_
javac -nowarn -d classes $(find r -name R.java)
