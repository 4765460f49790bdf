-- Tables of the service's database (dbName in hostDetails.conf).

-- Names cached by getData, keyed "groupId_graphId".
create table if not exists graphdata (
    groupid_graphid varchar primary key,
    groupname varchar,
    graphname varchar
);

-- Custom metrics: one row per graph.
create table if not exists custometric (
    groupid varchar,
    groupname varchar,
    graphid varchar,
    graphname varchar
);

-- Groups and graphs of each server, written by updateMetricInfo.
create table if not exists metricinfo (
    groupid varchar,
    graphid varchar,
    groupname varchar,
    graphname varchar,
    serverip varchar,
    lastupdated timestamp default now(),
    primary key (groupid, graphid, serverip)
);
