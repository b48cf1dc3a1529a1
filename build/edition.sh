#!/usr/bin/env bash
# Builds the assets the app starts with into target/assets (given to aapt with -A):
# - a copy of src/main/assets (ContainerConfig.json);
# - packages/<editionCode>/<branch>/: for each sample edition src/main/edition/<editionCode>/<branch>/ the
#   package zip (the files of package/ with each language's missing pages taken from the first one, the show databases made with the sqlite3 CLI from
#   sqlite/<locale>/show.sql, the images listed in images.txt) and branch-packages.json, in the layout that
#   ContainerAssetsService copies on first start; the floor plans compiled from floorplans.txt by build/FloorPlans.java. A "/" in a branch name is written "-" in the folder name.
# The package URL recorded for the edition is EDITION_URL_BASE/<editionCode>/<branch>/<zip name>.
# The editions that only the server stand-in offers, stubs/standin/server/editions/<editionCode>/<branch>/, are built
# the same way into target/standin/packages/; such a folder may name in its file "base" the edition folder whose
# sources it starts from, its own files replacing those, its sqlite/<locale>/show.sql running after the base's.
set -euo pipefail
T=target
OUT=$T/assets
URL_BASE=${EDITION_URL_BASE:-http://127.0.0.1:8765/container/packages}

rm -rf "$OUT" "$T/edition" "$T/standin"
mkdir -p "$OUT"
if [ -d src/main/assets ]; then
  cp -R src/main/assets/. "$OUT"/
fi

# build <edition source folder> <packages folder>
build() {
  dir=$1
  branch=$(basename "$dir")
  code=$(basename "$(dirname "$dir")")
  stage=$T/edition/$code/$branch
  base=$dir
  if [ -f "$dir/base" ]; then
    base=$(cat "$dir/base")
  fi
  mkdir -p "$stage"
  cp -R "$base/package/." "$stage"/
  if [ -d "$dir/package" ]; then
    cp -R "$dir/package/." "$stage"/
  fi
  # A language's page folder holds its translated pages; the pages it lacks are those of the first folder.
  first=$(ls "$stage/appdriver" | head -1)
  for page in "$stage/appdriver/$first"/*; do
    for lang in "$stage"/appdriver/*/; do
      [ -e "$lang$(basename "$page")" ] || cp "$page" "$lang"
    done
  done

  for sql in "$base"/sqlite/*/show.sql; do
    [ -f "$sql" ] || continue
    locale=$(basename "$(dirname "$sql")")
    mkdir -p "$stage/sqlite/$locale"
    sqlite3 -bail "$stage/sqlite/$locale/show.sqlite" < "$sql"
    if [ "$base" != "$dir" ] && [ -f "$dir/sqlite/$locale/show.sql" ]; then
      sqlite3 -bail "$stage/sqlite/$locale/show.sqlite" < "$dir/sqlite/$locale/show.sql"
    fi
  done

  if [ -f "$base/images.txt" ]; then
    java -Djava.awt.headless=true build/EditionImages.java "$base/images.txt" "$stage"
  fi

  if [ -f "$dir/floorplans.txt" ]; then
    java build/FloorPlans.java "$dir/floorplans.txt" "$stage"
  fi

  name=$code-$branch-full.zip
  pkgdir=$2/$code/$branch
  mkdir -p "$pkgdir"
  jar --create --no-manifest --file "$pkgdir/$name" -C "$stage" .
  size=$(stat -c %s "$pkgdir/$name")
  sha1=$(sha1sum "$pkgdir/$name" | cut -d' ' -f1)
  sed -e "s|@PACKAGE_URL@|$URL_BASE/$code/$branch/$name|g" \
      -e "s|@BYTE_SIZE@|$size|g" \
      -e "s|@SHA1@|$sha1|g" \
      "$dir/branch-packages.json" > "$pkgdir/branch-packages.json"
}

for dir in src/main/edition/*/*/; do
  build "${dir%/}" "$OUT/packages"
done
for dir in stubs/standin/server/editions/*/*/; do
  if [ -d "$dir" ]; then
    build "${dir%/}" "$T/standin/packages"
  fi
done
# The images that only the server stand-in holds, published with a later revision of an edition's show database.
for list in stubs/standin/server/revisions/*/images.txt; do
  if [ -f "$list" ]; then
    java -Djava.awt.headless=true build/EditionImages.java "$list" "$T/standin/resources/$(basename "$(dirname "$list")")"
  fi
done
