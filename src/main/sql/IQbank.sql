-- The IQ test bank shipped as assets/IQbank.gif (BaseDao copies it to databases/IQbank.db3).
-- Build: sqlite3 target/assets/IQbank.gif < src/main/sql/IQbank.sql
-- IQDao draws 20 questions of type 1 (text) and 10 of type 2 (pictures) at random. answer is the
-- letter of the right option, compared with A-D ignoring case (IQUI.nextQuestion).
-- Type 1: options are short texts (IQUI draws up to 4 characters on one line).
-- Type 2: the title ends with the question picture iq_<file>.png (IQUI splits the title at "iq_",
-- so "iq_" appears once), and each option is the asset name of an option picture.
-- An unused option C or D is '' (IQUI hides it), never NULL.
-- The pictures are drawn from src/main/art/iq.spec.

PRAGMA user_version=1;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES('zh_CN');

CREATE TABLE iq_bank (
	id INTEGER PRIMARY KEY,
	title TEXT NOT NULL,
	optionA TEXT NOT NULL DEFAULT '',
	optionB TEXT NOT NULL DEFAULT '',
	optionC TEXT NOT NULL DEFAULT '',
	optionD TEXT NOT NULL DEFAULT '',
	answer TEXT NOT NULL,
	type INTEGER NOT NULL
);

-- Type 1: number series, analogies, odd one out, logic and reasoning.
INSERT INTO iq_bank (id, title, optionA, optionB, optionC, optionD, answer, type) VALUES
	(1, '找规律：2，4，8，16，（ ），括号里应填？', '24', '30', '32', '36', 'C', 1),
	(2, '找规律：1，1，2，3，5，8，（ ），括号里应填？', '13', '12', '11', '14', 'A', 1),
	(3, '找规律：1，4，9，16，25，（ ），括号里应填？', '30', '36', '35', '49', 'B', 1),
	(4, '找规律：3，6，11，18，27，（ ），括号里应填？', '36', '37', '39', '38', 'D', 1),
	(5, '找规律：2，3，5，7，11，13，（ ），括号里应填？', '15', '17', '19', '16', 'B', 1),
	(6, '找规律：100，95，85，70，50，（ ），括号里应填？', '30', '20', '25', '35', 'C', 1),
	(7, '找规律：1，2，6，24，120，（ ），括号里应填？', '240', '600', '720', '840', 'C', 1),
	(8, '找规律：A，C，F，J，O，（ ），括号里应填哪个字母？', 'S', 'T', 'U', 'V', 'C', 1),
	(9, '书对于作者，相当于画对于（ ）。', '画家', '画布', '颜料', '画框', 'A', 1),
	(10, '鱼对于水，相当于鸟对于（ ）。', '树', '天空', '翅膀', '羽毛', 'B', 1),
	(11, '医生对于医院，相当于教师对于（ ）。', '学生', '课本', '学校', '黑板', 'C', 1),
	(12, '冷对于热，相当于高对于（ ）。', '大', '低', '远', '长', 'B', 1),
	(13, '手套对于手，相当于袜子对于（ ）。', '鞋', '布', '腿', '脚', 'D', 1),
	(14, '下列哪一个与其他三个不属于同一类？', '苹果', '香蕉', '白菜', '葡萄', 'C', 1),
	(15, '下列哪一个图形与其他三个不属于同一类？', '正方形', '长方形', '圆形', '菱形', 'C', 1),
	(16, '所有的猫都是动物，咪咪是一只猫，那么咪咪（ ）。', '是动物', '不是动物', '不一定', '是狗', 'A', 1),
	(17, '如果下雨，地面就会湿。现在地面没有湿，可以推出（ ）。', '下雨了', '没下雨', '不确定', '下雪了', 'B', 1),
	(18, '甲比乙高，丙比甲高，三人中谁最矮？', '甲', '乙', '丙', '无法判断', 'B', 1),
	(19, '已知A大于B，B大于C，那么A大于C是否一定成立？', '一定', '不一定', '', '', 'A', 1),
	(20, '一根绳子对折三次后，从正中间剪一刀，绳子被剪成几段？', '8', '9', '10', '16', 'B', 1),
	(21, '时钟3点整时，时针与分针的夹角是多少度？', '60度', '90度', '120度', '180度', 'B', 1),
	(22, '5台机器5分钟做5个零件，100台机器做100个零件要几分钟？', '100', '20', '1', '5', 'D', 1),
	(23, '一个数的一半再加上5等于12，这个数是多少？', '14', '7', '17', '24', 'A', 1),
	(24, '今天是星期三，再过100天是星期几？', '星期四', '星期五', '星期六', '星期日', 'B', 1),
	(25, '小明从家向东走200米，再向北走150米，他离家的直线距离是多少米？', '300', '350', '200', '250', 'D', 1),
	(26, '一个正方体一共有几条棱？', '6', '8', '12', '24', 'C', 1),
	(27, '一个班共40人，男生比女生多6人，女生有多少人？', '17', '23', '20', '18', 'A', 1);

-- Type 2: picture questions. The question picture shows the items as symbols; each option is a picture.
INSERT INTO iq_bank (id, title, optionA, optionB, optionC, optionD, answer, type) VALUES
	(101, '按规律，问号处应是哪一项？iq_p01.png', 'iq_p01_a.png', 'iq_p01_b.png', 'iq_p01_c.png', 'iq_p01_d.png', 'B', 2),
	(102, '按规律，问号处应是哪一项？iq_p02.png', 'iq_p02_a.png', 'iq_p02_b.png', 'iq_p02_c.png', 'iq_p02_d.png', 'B', 2),
	(103, '箭头按规律转动，问号处应是哪一项？iq_p03.png', 'iq_p03_a.png', 'iq_p03_b.png', 'iq_p03_c.png', 'iq_p03_d.png', 'C', 2),
	(104, '下面四组中，哪一组与其他三组不同？iq_p04.png', 'iq_p04_a.png', 'iq_p04_b.png', 'iq_p04_c.png', 'iq_p04_d.png', 'C', 2),
	(105, '按规律，问号处应是哪一项？iq_p05.png', 'iq_p05_a.png', 'iq_p05_b.png', 'iq_p05_c.png', 'iq_p05_d.png', 'A', 2),
	(106, '每行按规律排列，问号处应是哪一行？iq_p06.png', 'iq_p06_a.png', 'iq_p06_b.png', 'iq_p06_c.png', 'iq_p06_d.png', 'D', 2),
	(107, '实心半边按规律转动，问号处应是哪一项？iq_p07.png', 'iq_p07_a.png', 'iq_p07_b.png', 'iq_p07_c.png', 'iq_p07_d.png', 'A', 2),
	(108, '按规律，问号处应是哪一项？iq_p08.png', 'iq_p08_a.png', 'iq_p08_b.png', 'iq_p08_c.png', 'iq_p08_d.png', 'D', 2),
	(109, '字母按规律排列，问号处应是哪一项？iq_p09.png', 'iq_p09_a.png', 'iq_p09_b.png', 'iq_p09_c.png', 'iq_p09_d.png', 'B', 2),
	(110, '图中等号两边一样重，问号处应是哪一项？iq_p10.png', 'iq_p10_a.png', 'iq_p10_b.png', 'iq_p10_c.png', 'iq_p10_d.png', 'C', 2);
