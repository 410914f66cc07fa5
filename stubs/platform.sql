-- Stands in for the platform's own tables: operators, their roles, login sessions, the bill id
-- sequence and the numbers of the Sequence formula.
CREATE TABLE IF NOT EXISTS gp_operator (ID INT PRIMARY KEY, Code VARCHAR(50), Name VARCHAR(100));
CREATE TABLE IF NOT EXISTS gp_optrole (OptID INT, RoleID INT);
CREATE TABLE IF NOT EXISTS s_login (SessionID VARCHAR(100), OperatorID INT);
CREATE TABLE IF NOT EXISTS gp_sequence (SeqKey VARCHAR(100) PRIMARY KEY, SeqValue INT);
CREATE SEQUENCE IF NOT EXISTS gp_billautoid START WITH 100001;
