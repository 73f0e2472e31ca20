-- The user database shipped as assets/userdatabase.gif (BaseDao copies it to databases/userdatabase.db3).
-- Build: sqlite3 target/assets/userdatabase.gif < src/main/sql/userdatabase.sql
-- Tables and columns as the DAOs in com/lannevo/wdtx/dao read and write them. SQLiteOpenHelper version 1
-- opens this file as it is (user_version 1, so onCreate is not called).

PRAGMA user_version=1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES('zh_CN');

-- The player: role 0 (IndexUI reads it with selectUsersFromRole(0)). SEX 1 shows 男, HONOUR 7 is 平民,
-- empty texts so the profile shows blanks rather than "null". 2000 gold: a new player can buy one
-- difficulty (hard costs 500 in LevelUI) and one arena mode (全能争霸 costs 700), or the brain tester
-- (2000).
CREATE TABLE ROLE (
	ID INTEGER PRIMARY KEY,
	USER_ID INTEGER DEFAULT 0,
	NAME TEXT NOT NULL,
	HEAD INTEGER DEFAULT 0,
	SEX INTEGER DEFAULT 0,
	BIRTHDAY TEXT DEFAULT '',
	HOBBY TEXT DEFAULT '',
	HONOUR INTEGER DEFAULT 0,
	SCORE INTEGER DEFAULT 0,
	GOLD INTEGER DEFAULT 0,
	NUMPHONE TEXT DEFAULT '',
	IDIOGRAPH TEXT DEFAULT '',
	PASSWORD TEXT DEFAULT '',
	USERNAME TEXT DEFAULT '',
	TYPE INTEGER DEFAULT 0,
	STATE INTEGER DEFAULT 0,
	EMAIL TEXT DEFAULT ''
);
INSERT INTO ROLE (ID, USER_ID, NAME, HEAD, SEX, BIRTHDAY, HOBBY, HONOUR, SCORE, GOLD, NUMPHONE, IDIOGRAPH, PASSWORD, USERNAME, TYPE, STATE, EMAIL)
	VALUES (0, 0, '新手', 0, 1, '', '', 7, 0, 2000, '', '', '', '', 0, 0, '');

-- Local accounts (UserDao.addUser inserts ID, USERNAME, PASSWORD, TYPE, STATE in this order).
CREATE TABLE USER (
	ID INTEGER PRIMARY KEY,
	USERNAME TEXT,
	PASSWORD TEXT,
	TYPE INTEGER DEFAULT 0,
	STATE INTEGER DEFAULT 0
);

-- Titles: ID = index + 1 in SelectChengHaoDialog.honourStr.
CREATE TABLE HONOUR (
	ID INTEGER PRIMARY KEY,
	NAME TEXT NOT NULL
);
INSERT INTO HONOUR (ID, NAME) VALUES
	(1, '天下会员'), (2, '天下常客'), (3, '乐于助人'), (4, '天下稀客'), (5, '初试身手'),
	(6, '小有收获'), (7, '平民'), (8, '秀才'), (9, '举人'), (10, '进士'),
	(11, '第一批道具'), (12, '道具收藏者'), (13, '知名学者'), (14, '走遍天下'), (15, '风云人物'),
	(16, '军事达人'), (17, '体育达人'), (18, '八卦达人'), (19, '生活万事通'), (20, '超级神童'),
	(21, '智慧之星'), (22, '一休哥'), (23, '完美情人'), (24, '原始一族'), (25, '燃烧的战火'),
	(26, '爱因斯坦'), (27, 'super智者'), (28, '情场专家'), (29, '富甲天下'), (30, '道具达人'),
	(31, '内阁学士'), (32, '誉满天下'), (33, '新兵'), (34, '初试牛刀'), (35, '骁勇善战'),
	(36, '常胜将军'), (37, '天下贵宾');

-- Titles a role owns; the player starts with 平民.
CREATE TABLE ROLE_HONOUR (
	ID INTEGER PRIMARY KEY,
	ROLE_ID INTEGER NOT NULL,
	HONOUR_ID INTEGER NOT NULL
);
INSERT INTO ROLE_HONOUR (ID, ROLE_ID, HONOUR_ID) VALUES (1, 0, 7);

-- Props: 1 去伪存真, 2 注入新生, 3 题目求助, 4 查看答案.
-- Props a role holds. Updates never insert, so role 0 has one row per prop, ID = PROP_ID
-- (RoundDialog updates by ID).
CREATE TABLE ROLE_PROP (
	ID INTEGER PRIMARY KEY,
	ROLE_ID INTEGER NOT NULL,
	PROP_ID INTEGER NOT NULL,
	num INTEGER DEFAULT 0
);
INSERT INTO ROLE_PROP (ID, ROLE_ID, PROP_ID, num) VALUES
	(1, 0, 1, 3), (2, 0, 2, 3), (3, 0, 3, 3), (4, 0, 4, 3);

-- Passes reached: one row per pass opened. The 30 seed rows open pass 1 of each level of types 1..10,
-- levels 1, 2, 3 in that order within a type (selectLock skips the first row of a type and reads
-- hard_lock of the next two: 0 keeps hard and hardcore locked until bought or earned).
-- selectTotalPassCount subtracts these 30 rows. Rows added later leave hard_lock NULL.
CREATE TABLE ROLE_PASS (
	ID INTEGER PRIMARY KEY,
	ROLE_ID INTEGER NOT NULL,
	type INTEGER NOT NULL,
	pass_ID INTEGER NOT NULL,
	level INTEGER NOT NULL,
	star INTEGER DEFAULT 0,
	hard_lock INTEGER
);
INSERT INTO ROLE_PASS (ID, ROLE_ID, type, pass_ID, level, star, hard_lock) VALUES
	(1, 0, 1, 1, 1, 0, 1), (2, 0, 1, 1, 2, 0, 0), (3, 0, 1, 1, 3, 0, 0),
	(4, 0, 2, 1, 1, 0, 1), (5, 0, 2, 1, 2, 0, 0), (6, 0, 2, 1, 3, 0, 0),
	(7, 0, 3, 1, 1, 0, 1), (8, 0, 3, 1, 2, 0, 0), (9, 0, 3, 1, 3, 0, 0),
	(10, 0, 4, 1, 1, 0, 1), (11, 0, 4, 1, 2, 0, 0), (12, 0, 4, 1, 3, 0, 0),
	(13, 0, 5, 1, 1, 0, 1), (14, 0, 5, 1, 2, 0, 0), (15, 0, 5, 1, 3, 0, 0),
	(16, 0, 6, 1, 1, 0, 1), (17, 0, 6, 1, 2, 0, 0), (18, 0, 6, 1, 3, 0, 0),
	(19, 0, 7, 1, 1, 0, 1), (20, 0, 7, 1, 2, 0, 0), (21, 0, 7, 1, 3, 0, 0),
	(22, 0, 8, 1, 1, 0, 1), (23, 0, 8, 1, 2, 0, 0), (24, 0, 8, 1, 3, 0, 0),
	(25, 0, 9, 1, 1, 0, 1), (26, 0, 9, 1, 2, 0, 0), (27, 0, 9, 1, 3, 0, 0),
	(28, 0, 10, 1, 1, 0, 1), (29, 0, 10, 1, 2, 0, 0), (30, 0, 10, 1, 3, 0, 0);

-- Locks (1 open, 0 locked), read in ID order: types 1..5 the arena modes (ArenaMainUI, opened by
-- score or gold), 6..15 the medal sets (ChargesQuestionSelectUI; set 6 is free), 16..18 hot quizzes.
CREATE TABLE ROLE_LOCK (
	ID INTEGER PRIMARY KEY,
	type INTEGER NOT NULL,
	LOCK INTEGER DEFAULT 0
);
INSERT INTO ROLE_LOCK (ID, type, LOCK) VALUES
	(1, 1, 0), (2, 2, 0), (3, 3, 0), (4, 4, 0), (5, 5, 0), (6, 6, 1),
	(7, 7, 0), (8, 8, 0), (9, 9, 0), (10, 10, 0), (11, 11, 0), (12, 12, 0),
	(13, 13, 0), (14, 14, 0), (15, 15, 0), (16, 16, 0), (17, 17, 0), (18, 18, 0);

-- Local copy of the score list; RankDao.getRank reads the columns by position, in this order.
CREATE TABLE RANK (
	ID INTEGER PRIMARY KEY,
	NAME TEXT,
	SCORE INTEGER DEFAULT 0,
	RANK INTEGER DEFAULT 0,
	AREA TEXT,
	winRate INTEGER DEFAULT 0
);

-- Mail: type 0 received, 1 sent; sendUserId 0 is system mail; status 0 unread, 1 read; time in ms.
CREATE TABLE role_mail (
	id INTEGER PRIMARY KEY,
	msg TEXT,
	sendUserId INTEGER DEFAULT 0,
	nickName TEXT,
	status INTEGER DEFAULT 0,
	type INTEGER DEFAULT 0,
	time INTEGER DEFAULT 0
);

