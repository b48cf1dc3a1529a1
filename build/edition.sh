#!/usr/bin/env bash
# Builds the assets the app starts with into target/assets (given to aapt with -A):
# - a copy of src/main/assets (ContainerConfig.json);
# - packages/<editionCode>/<branch>/: for each sample edition src/main/edition/<editionCode>/<branch>/ the
#   package zip (the files of package/ with each language's missing pages taken from the first one, the show databases made with the sqlite3 CLI from
#   sqlite/<locale>/show.sql, the images listed in images.txt) and branch-packages.json, in the layout that
#   ContainerAssetsService copies on first start. A "/" in a branch name is written "-" in the folder name.
# The package URL recorded for the edition is EDITION_URL_BASE/<editionCode>/<branch>/<zip name>.
set -euo pipefail
T=target
OUT=$T/assets
URL_BASE=${EDITION_URL_BASE:-http://127.0.0.1:8765/container/packages}

rm -rf "$OUT" "$T/edition"
mkdir -p "$OUT"
if [ -d src/main/assets ]; then
  cp -R src/main/assets/. "$OUT"/
fi

for dir in src/main/edition/*/*/; do
  dir=${dir%/}
  branch=$(basename "$dir")
  code=$(basename "$(dirname "$dir")")
  stage=$T/edition/$code/$branch
  mkdir -p "$stage"
  cp -R "$dir/package/." "$stage"/
  # A language's page folder holds its translated pages; the pages it lacks are those of the first folder.
  first=$(ls "$stage/appdriver" | head -1)
  for page in "$stage/appdriver/$first"/*; do
    for lang in "$stage"/appdriver/*/; do
      [ -e "$lang$(basename "$page")" ] || cp "$page" "$lang"
    done
  done

  for sql in "$dir"/sqlite/*/show.sql; do
    [ -f "$sql" ] || continue
    locale=$(basename "$(dirname "$sql")")
    mkdir -p "$stage/sqlite/$locale"
    sqlite3 -bail "$stage/sqlite/$locale/show.sqlite" < "$sql"
  done

  if [ -f "$dir/images.txt" ]; then
    java -Djava.awt.headless=true build/EditionImages.java "$dir/images.txt" "$stage"
  fi

  name=$code-$branch-full.zip
  pkgdir=$OUT/packages/$code/$branch
  mkdir -p "$pkgdir"
  jar --create --no-manifest --file "$pkgdir/$name" -C "$stage" .
  size=$(stat -c %s "$pkgdir/$name")
  sha1=$(sha1sum "$pkgdir/$name" | cut -d' ' -f1)
  sed -e "s|@PACKAGE_URL@|$URL_BASE/$code/$branch/$name|g" \
      -e "s|@BYTE_SIZE@|$size|g" \
      -e "s|@SHA1@|$sha1|g" \
      "$dir/branch-packages.json" > "$pkgdir/branch-packages.json"
done
