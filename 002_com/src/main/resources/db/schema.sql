-- PostgreSQL 15 schema for the tables touched by the SQL in 002_com, 005_solrinix and 008_tm.
SET client_min_messages = warning;
-- Re-runnable: existing tables and rows are kept.
-- Load with: psql -v ON_ERROR_STOP=1 -h localhost -U solrinix solrinix -f schema.sql
-- Tables are created unquoted (lower case), so ZC_YHXX and zc_yhxx name the same table.
-- Integer columns are plain integers: DB returns every value as a String that the code
-- parses with Integer.parseInt, so no NUMERIC(...,2).

-- users; mm holds the stored password (PwdEncryptor output, "admin" stays "admin")
CREATE TABLE IF NOT EXISTS zc_yhxx (yhm varchar(30) PRIMARY KEY, xm varchar(50), mm varchar(64), sfky smallint DEFAULT 1, jbjs varchar(50));
-- user groups
CREATE TABLE IF NOT EXISTS zc_yhz (yhzbm varchar(30) PRIMARY KEY, yhzmc varchar(50));
-- user <-> group
CREATE TABLE IF NOT EXISTS zc_yhyhzxx (yhm varchar(30), yhzbm varchar(30), PRIMARY KEY (yhm, yhzbm));
-- modules
CREATE TABLE IF NOT EXISTS zc_module (mkbm varchar(30) PRIMARY KEY, sjmkbm varchar(30), mkmc varchar(100), mklx int, blsx1 varchar(100), blsx2 varchar(100), bz varchar(200), shunx int, mkzt smallint DEFAULT 1);
-- rights defined per module; qxid is one bit (distinct powers of 2)
CREATE TABLE IF NOT EXISTS zc_moduleqx (mkbm varchar(30), qxid int, qxmc varchar(50), PRIMARY KEY (mkbm, qxid));
-- group -> module rights (bitmask)
CREATE TABLE IF NOT EXISTS zc_yhzmkqx (yhzbm varchar(30), mkbm varchar(30), qx int, PRIMARY KEY (yhzbm, mkbm));
-- user -> module rights (bitmask)
CREATE TABLE IF NOT EXISTS zc_yhmkqx (yhm varchar(30), mkbm varchar(30), qx int, PRIMARY KEY (yhm, mkbm));
-- licence (no key; created empty)
CREATE TABLE IF NOT EXISTS lisence (lisence varchar(100), zckey varchar(40), sysname varchar(100), name varchar(100));
-- serial numbers (SerialNumber); currentvalue is the next value to hand out
CREATE TABLE IF NOT EXISTS zc_sequence (sequencename varchar(100) PRIMARY KEY, currentvalue bigint, minvalue bigint, maxvalue bigint, digit int, appendix1 varchar(50), updatedmark varchar(30));
-- report models
CREATE TABLE IF NOT EXISTS sreportmodelindex (sreportmodelname varchar(100) PRIMARY KEY, imageablex double precision, imageabley double precision, pagewidth double precision, pageheight double precision, imagewidth double precision, imageheight double precision, pageorient int);
CREATE TABLE IF NOT EXISTS sreportobject (sreportmodelname varchar(100), votype int, vox1 int, voy1 int, vopx1 int, vopy1 int, vowidth int, voheight int, voname varchar(200), voinfo text, vofname varchar(100), vofsize int, vofstyle int, vointvalue int, vointapp int, vointapp2 int);
CREATE TABLE IF NOT EXISTS sreportbodytitle (sreportmodelname varchar(100), titleindex int, titlename varchar(200), width int, align smallint);
-- ticket models
CREATE TABLE IF NOT EXISTS ticketmodelindex (ticketmodelname varchar(100) PRIMARY KEY, imageablex double precision, imageabley double precision, pagewidth double precision, pageheight double precision, imagewidth double precision, imageheight double precision, pageorient int, gridmessure int, gridhgap double precision, gridvgap double precision);
CREATE TABLE IF NOT EXISTS ticketobject (ticketmodelname varchar(100), votype int, vox1 int, voy1 int, vowidth int, voheight int, voname varchar(200), voinfo text, vofname varchar(100), vofsize int, vofstyle int, voboolvalue smallint, vointvalue int, vointapp int, vopx1 int, vopy1 int, pics bytea, vointapp1 int, vointapp2 int, appendix3 varchar(200), appendix4 varchar(200), appendix5 varchar(200));

-- the one row the program needs: user admin, password PwdEncryptor.DEFAULT_PASSWORD ("admin" is stored as is), enabled
INSERT INTO zc_yhxx (yhm, xm, mm, sfky) VALUES ('admin', 'admin', 'admin', 1) ON CONFLICT (yhm) DO NOTHING;
