#!/bin/sh
# Starts one class of the project with its main: ./run.sh CLASS [ARGS...]
# Builds first when target/classes is missing. Runs in the project root, where app.properties lies.
cd "$(dirname "$0")" || exit 1
[ -f target/cp.txt ] && [ -d target/classes ] || mvn -q -B -DskipTests package || exit 1
exec java --add-exports java.naming/com.sun.jndi.ldap=ALL-UNNAMED $JAVA_OPTS \
  -cp "target/classes:$(cat target/cp.txt)" "$@"
