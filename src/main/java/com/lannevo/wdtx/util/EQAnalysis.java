/*
 * Loads quiz data from the bundled binary resource content.eq into a list of EQcontent, each with
 * its questions, answer options with scores, and score-range evaluations. getAllEQ parses the
 * whole file on every call, and getRandEQ calls it and returns one entry chosen at random.
 */
package com.lannevo.wdtx.util;

import com.lannevo.wdtx.entity.EQcontent;
import com.lannevo.wdtx.entity.EQevaluate;
import com.lannevo.wdtx.entity.EQoption;
import com.lannevo.wdtx.entity.EQtitle;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**解析EQ文件
 * 
 * 
 */
public class EQAnalysis {
	
	/**获取所有情商信息
	 * @return
	 */
	public static ArrayList<EQcontent> getAllEQ(){
		ArrayList<EQcontent> eqcontent = new ArrayList<EQcontent>();
		DataInputStream dis = null;
		try {
			// Resolved relative to this class's package, com/lannevo/wdtx/util.
			dis = new DataInputStream(EQAnalysis.class
					.getResourceAsStream("content.eq"));
			// Layout, read with DataInputStream: a content count; per content a question count,
			// then per question a UTF title, an option count and per option a UTF text and an int
			// score; then an evaluation count with min score, max score and UTF text for each.
			int c_size = dis.readInt();
			for (int i = 0; i < c_size; i++) {
				EQcontent curr = new EQcontent();
				curr.title = new ArrayList<EQtitle>();
				curr.evaluate = new ArrayList<EQevaluate>();
				int t_size = dis.readInt();
				for (int j = 0; j < t_size; j++) {
					EQtitle curr_title = new EQtitle();
					curr_title.option = new ArrayList<EQoption>();
					curr_title.title = dis.readUTF();
					int o_size = dis.readInt();
					for (int k = 0; k < o_size; k++) {
						EQoption curr_option = new EQoption();
						curr_option.option = dis.readUTF();
						curr_option.score = dis.readInt();
						curr_title.option.add(curr_option);
					}
					curr.title.add(curr_title);
				}
				int e_size = dis.readInt();
				for (int j = 0; j < e_size; j++) {
					EQevaluate curr_evaluate = new EQevaluate();
					curr_evaluate.min_score = dis.readInt();
					curr_evaluate.max_score = dis.readInt();
					curr_evaluate.evaluate = dis.readUTF();
					curr.evaluate.add(curr_evaluate);
				}
				eqcontent.add(curr);
			}

		} catch (IOException e) {
			 
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					 
				}
			}
		}
		
		// After an IOException the list holds only the contents fully read before it, since each
		// entry is added only once it is complete.
		return eqcontent;
	}
	/**随机获取一道情商体系
	 * @return
	 */
	public static EQcontent getRandEQ(){
		ArrayList<EQcontent> eqcontent = getAllEQ();
		Random rand = new Random();
		// On an empty list nextInt(0) throws IllegalArgumentException.
		int index = rand.nextInt(eqcontent.size());
		return eqcontent.get(index);
	}
}
