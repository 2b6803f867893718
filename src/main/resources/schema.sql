CREATE SCHEMA IF NOT EXISTS tas_master;

CREATE TABLE IF NOT EXISTS tas_master.o_info_list_volte_terminal (
    msisdn         varchar,
    is_volte       integer,
    day_date       varchar,
    fact_name      varchar,
    terminal_name  varchar,
    hprovince_name varchar
);

CREATE TABLE IF NOT EXISTS tas_master.o_info_list_5g_terminal (
    msisdn        varchar,
    used_5g       integer,
    status_5g     varchar,
    day           varchar,
    fact_name     varchar,
    terminal_name varchar
);

CREATE TABLE IF NOT EXISTS task_record (
    id               serial PRIMARY KEY,
    task_type        varchar,
    task_date        varchar,
    task_status      varchar,
    inserted         integer,
    updated          integer,
    error            integer,
    last_update_time timestamp
);
