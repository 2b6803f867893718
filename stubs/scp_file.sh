#!/bin/sh
# Stand-in for the site's scp_file.sh, which fetches a file from a remote host (not to be had here).
# Usage: sh scp_file.sh <fileName> <localPath>
# Copies fileName from the folder $SCP_REMOTE_DIR (default /data/remote), which stands in for the
# remote host, into localPath, and prints scp's lines on standard output.
src="${SCP_REMOTE_DIR:-/data/remote}/$1"
if [ ! -f "$src" ]; then
  echo "scp: $src: No such file or directory"
  exit 1
fi
cp "$src" "$2/$1" || exit 1
echo "$1                                100% $(wc -c < "$src")     0.0KB/s   00:00"
