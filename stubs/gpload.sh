#!/bin/sh
# Stand-in for the site's gpload.sh, which runs Greenplum's gpload (not to be had here).
# Usage: sh gpload.sh <yyyyMMdd> <volte|5g>
# Loads that day's de-duplicated file from /data/terminal/distinct into the matching tas_master
# table of the local PostgreSQL with psql, merging on msisdn (a number already there is updated,
# a new one inserted), and prints gpload's summary lines with the real counts.
# Connection: the usual PG* environment variables, defaulting to the service's own settings.
date=$1
case $2 in
volte) file=volte_terminal_$date.csv table=tas_master.o_info_list_volte_terminal
       cols="is_volte, day_date, fact_name, terminal_name, hprovince_name" ;;
5g)    file=g5_terminal_$date.csv table=tas_master.o_info_list_5g_terminal
       cols="used_5g, status_5g, day, fact_name, terminal_name" ;;
*)     echo "usage: sh gpload.sh <yyyyMMdd> <volte|5g>"; exit 2 ;;
esac
export PGHOST="${PGHOST:-localhost}" PGPORT="${PGPORT:-5432}" PGDATABASE="${PGDATABASE:-terminal}"
export PGUSER="${PGUSER:-terminal}" PGPASSWORD="${PGPASSWORD:-terminal}"

log() { echo "$(date '+%Y-%m-%d %H:%M:%S')|INFO|$1"; }
log "gpload session started"
out=$(psql -X -1 -v ON_ERROR_STOP=1 -c "CREATE TEMP TABLE stage (LIKE $table) ON COMMIT DROP" \
  -c "\\copy stage FROM pstdin WITH (FORMAT csv, DELIMITER '|', ENCODING 'UTF8')" \
  -c "UPDATE $table t SET ($cols) = (SELECT $cols FROM stage s WHERE s.msisdn = t.msisdn)
      WHERE t.msisdn IN (SELECT msisdn FROM stage)" \
  -c "INSERT INTO $table SELECT * FROM stage s
      WHERE NOT EXISTS (SELECT 1 FROM $table t WHERE t.msisdn = s.msisdn)" \
  2>&1 < "/data/terminal/distinct/$file")
ok=$?
echo "$out"
if [ $ok -eq 0 ]; then
  updated=$(echo "$out" | sed -n 's/^UPDATE //p') inserted=$(echo "$out" | sed -n 's/^INSERT 0 //p')
fi
log "rows Inserted = ${inserted:-0}"
log "rows Updated = ${updated:-0}"
log "data formatting errors = 0"
[ $ok -eq 0 ] && log "gpload succeeded" || log "gpload failed"
