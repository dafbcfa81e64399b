#!/usr/bin/env bash
# Installs what a new machine lacks for the build: Debian's aapt and the framework resources it
# links against (Maven fetches everything else).
set -euo pipefail
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    apt-get install -y -qq aapt android-framework-res
fi
