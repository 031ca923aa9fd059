#!/usr/bin/env bash
# Starts the app in its host here: the drone stand-in on 127.0.0.1, then Robolectric launching the
# launcher activity (src/test/java/melratro/app/sjtst/StartApp.java).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile
sleep 120 | java -cp target/classes -Ddrone.host=127.0.0.1 -Ddrone.seconds=120 drone.DroneStandIn &
drone=$!
trap 'kill $drone 2>/dev/null' EXIT
mvn -q -B surefire:test -Dtest=StartApp -DtrimStackTrace=false
