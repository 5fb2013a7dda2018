#!/usr/bin/env bash
# The start command: builds the app, then runs stubs/test/start/StartDriver (backend stand-in +
# the app under Robolectric from its launcher) with a script of user actions, one a line, read from
# the file given as $1 or from standard input. NEWER_RELEASE=<version name> (say 2.2) makes the
# backend stand-in offer that newer release of the app for the run.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ $# -ge 1 ]; then
    script=$(realpath "$1")
else
    script=$(mktemp)
    cat > "$script"
fi
mvn -q -B test -Dtest=StartDriver -Dsurefire.failIfNoSpecifiedTests=false -Dscript="$script" -Dnewer.release="${NEWER_RELEASE:-}" 2>&1 | grep -v '^WARN\|^\[Robolectric\]\|Tests run\|^$' || true
