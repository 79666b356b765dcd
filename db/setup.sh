#!/usr/bin/env bash
# Starts the local PostgreSQL 15, creates the role and database named in
# 002_com/src/main/resources/config/dbpool.properties and loads the schema (re-runnable).
set -e
cd "$(dirname "$0")/.."
pg_ctlcluster 15 main start 2>/dev/null || pg_ctlcluster 15 main status >/dev/null
psql_su() { su postgres -c "psql -tAc \"$1\""; }
psql_su "SELECT 1 FROM pg_roles WHERE rolname='solrinix'" | grep -q 1 \
  || psql_su "CREATE ROLE solrinix LOGIN PASSWORD 'solrinix'"
psql_su "SELECT 1 FROM pg_database WHERE datname='solrinix'" | grep -q 1 \
  || su postgres -c "createdb -O solrinix -E UTF8 -T template0 solrinix"
PGPASSWORD=solrinix psql -v ON_ERROR_STOP=1 -q -h localhost -U solrinix -d solrinix \
  -f 002_com/src/main/resources/db/schema.sql
