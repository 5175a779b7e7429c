/*
 * Turns a time-ordered list of sleep chips into strings made of start millis, type codes and end
 * millis. buildSleepData(List) resets sleep_list and passes each accepted chip to the single-chip
 * overload. That overload gathers consecutive chips in sleepDataList until a gap over
 * TIME_BLOCK_TEN_MIN, or a type other than 11 or 12, ends the run. buildSleep trims each run
 * around long deep streaks, checks its light share and may append one string. SpliceSleeps then
 * keeps the night segments and joins them into one. All state is static, so chips of an unfinished
 * run stay in sleepDataList and join the next call's first run.
 */
package com.ixdevia.base.framework.dsUtils.DataBuiler;

import ixdevia.desaypatterns.patterns.DataSleepChip;
import ixdevia.desaypatterns.patterns.IxdeviaLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SleepBuilder {

	/**
	 * Gates only the extra logging in SpliceSleeps; while it is true, a segment with fewer than
	 * four fields also makes SpliceSleeps return early.
	 */
	private static boolean SLEEP_BUILDER_DEBUG = true;

	/**
	 * Result list, replaced on each buildSleepData(List) call, appended to by buildSleep, then
	 * trimmed by SpliceSleeps, possibly to a subList view.
	 */
	private static List<String> sleep_list;// 保存睡眠数据

	/**
	 * Current run of consecutive chips; emptied whenever a run ends, otherwise kept between calls.
	 */
	private static List<DataSleepChip> sleepDataList = new ArrayList<DataSleepChip>();
	private static int Nine_oClock = 9 * 60;
	private static int Twenty_three_oClock = 23 * 60;
	private static int Twenty_four_oClock = 23 * 60 + 59;
	/**
	 * Weight per chip in the light-sleep ratio; only the ratio is used, so its unit cancels out.
	 */
	private static int ten_minutes = 10 * 60;

	/**
	 * 1,200,000 ms; in SpliceSleeps a gap below this lets two segments merge.
	 */
	private static long Splice_Interval = 20 * 60 * 1000;// 睡眠数据相邻最大间隔时间

	/**
	 * 660,000 ms; a chip more than this after the previous one ends the run.
	 */
	public static long TIME_BLOCK_TEN_MIN = 11 * 60 * 1000L; // time interval
																// of each data

	public static List<String> buildSleepData(List<DataSleepChip> array) {
		sleep_list = new ArrayList<String>();
		// Empty input returns the new empty list and leaves sleepDataList untouched.
		if (array.size() <= 0)
			return sleep_list;
		for (DataSleepChip sleepdata : array) {
			// Types 0 to 3 and 13 upward are passed on so they can end a run; any other type
			// besides 11 and 12 is skipped and neither joins nor ends one.
			if ((sleepdata.getSleepChipsType() == 11)// 浅睡
					|| (sleepdata.getSleepChipsType() == 12)// 深睡
					|| (sleepdata.getSleepChipsType() == 0)
					|| (sleepdata.getSleepChipsType() == 1)
					|| (sleepdata.getSleepChipsType() == 2)
					|| (sleepdata.getSleepChipsType() == 3)
					|| (sleepdata.getSleepChipsType() >= 13)
			) {
				buildSleepData(sleepdata);
			}
		}
		// Splicing runs only when at least one segment was built.
		if (sleep_list.size() > 0) {
			SpliceSleeps();
		}

		return sleep_list;
	}

	private static void buildSleepData(DataSleepChip sleepdata) {
		IxdeviaLog.e("buildSleepData start = " + sleepdata.getSleepChipsTime()
				+ ",type = " + sleepdata.getSleepChipsType());

		boolean isStop = false;// 判断睡眠数据是否中断

		// 保存当前数据到当前睡眠对象的容器
		sleepDataList.add(sleepdata);

		// 计算每条睡眠数据的时间间隔是否在规定的时间间隔内
		if ((sleepDataList.size() > 1)
				&& (sleepdata.getSleepChipsTime().getTime()
						- sleepDataList.get(sleepDataList.size() - 2)
								.getSleepChipsTime().getTime() > TIME_BLOCK_TEN_MIN)) {
			// The late chip is dropped rather than starting the next run; chips 12 minutes apart
			// give 720,000 > 660,000, so the earlier run closes alone.
			sleepDataList.remove(sleepdata);
			isStop = true;
		}

		// These types end the run but stay in it as its last chip.
		if ((sleepdata.getSleepChipsType() == 0)
				|| (sleepdata.getSleepChipsType() == 3)
				|| (sleepdata.getSleepChipsType() == 1)
				|| (sleepdata.getSleepChipsType() == 2)
				|| (sleepdata.getSleepChipsType() >= 13)
		) {
			isStop = true;
		}

		if (isStop) {
			// A run of one chip is discarded.
			if (sleepDataList.size() > 1) {
				buildSleep();
			}
			sleepDataList.removeAll(sleepDataList);
		}
	}

	/**
	 * Walks sleepDataList, copying chips into sleepListTemp while counting streaks of deep chips
	 * (12). A streak of 5 to 16 that exceeds a time-dependent threshold cuts the copy. The copy
	 * must then pass a size and light-share check before one string is added to sleep_list.
	 */
	private static void buildSleep() {
		int deep_slp_counter = 0; // 深睡时间_计数器
		int splitPosition = -1; // 分割位置
		Date start_dt = null;
		boolean isEliminateCurrenthHead = false; // 是否需要剔除当前睡眠头条数据
		boolean slideToMr = false; // 深睡段位于9点至23点之间
		List<DataSleepChip> sleepListTemp = new ArrayList<DataSleepChip>();

		for (DataSleepChip sleepdata : sleepDataList) {
			IxdeviaLog.e("buildSleep mSleepData.type=" + sleepdata.getSleepChipsType());

			// 新的计数判断开始,保留计数起始时间
			if (deep_slp_counter == 0) {
				// While no streak runs, each chip resets start_dt, so during a streak it holds the
				// time of its first deep chip.
				start_dt = sleepdata.getSleepChipsTime();
			}

			// 深睡,睡眠时间计数
			if (sleepdata.getSleepChipsType() == 12) {
				deep_slp_counter = deep_slp_counter + 1;
			}
			// 结束深睡计数
			else {
				// Streaks of 4 or fewer are ignored; a streak over 16 discards everything copied
				// so far, though the chip ending it is still copied below.
				if ((deep_slp_counter > 16) || (deep_slp_counter <= 4)) {
					if (deep_slp_counter > 16) {
						sleepListTemp.clear();
					}
				} else {
					// Minutes since midnight in the default time zone, e.g. 01:30 gives 90.
					int h_min_start = start_dt.getHours() * 60 + start_dt.getMinutes();

					int h_min_deep = h_min_start + (deep_slp_counter * 10);
					// Wraps past midnight by subtracting 1439: start 1410 (23:30) with 6 chips
					// gives 1470, wrapped to 31.
					if (h_min_deep > Twenty_four_oClock) {
						h_min_deep = h_min_deep - Twenty_four_oClock;
					}

					IxdeviaLog.e("deep_slp_counter = " + deep_slp_counter + ",b1234"
							+ ((h_min_deep < Twenty_three_oClock) && (h_min_start > Nine_oClock))
							+ ((h_min_start > Twenty_three_oClock && h_min_deep < Twenty_four_oClock) || (h_min_start > Twenty_three_oClock && h_min_deep < Nine_oClock))
							+ (h_min_start < Nine_oClock && h_min_deep > Nine_oClock)
							+ (h_min_start > Nine_oClock && h_min_start < Twenty_three_oClock));

					int fractionStandard = 5; // 去除头部浅睡的标准

					if ((h_min_deep < Twenty_three_oClock) && (h_min_start > Nine_oClock)) {
						slideToMr = true;
					}
					else if (((h_min_start > Twenty_three_oClock && h_min_deep < Twenty_four_oClock)
							|| (h_min_start > Twenty_three_oClock
									&& (h_min_start < Twenty_four_oClock) && h_min_deep < Nine_oClock) || (h_min_start > 0
							&& h_min_deep < Nine_oClock))) {
						// Streaks here are at most 16 long, so threshold 16 means these night
						// streaks are never cut; e.g. start 90 with 6 chips ends at 150.
						fractionStandard = 16;

					}
					else if (h_min_start < Nine_oClock && h_min_deep > Nine_oClock) {
						// The share after 09:00 moves the threshold from 5 toward 16: start 500
						// (08:20) with 8 chips ends at 580, share 40/80 = 0.5, threshold (int)(2.5
						// + 8) = 10, no cut.
						Double deepSleep = ((h_min_deep - Nine_oClock) * 1.00)
								/ (deep_slp_counter * 10); // 深睡占比

						int t = (int) (5 * (1 - deepSleep) + 16 * deepSleep);
						fractionStandard = t;
					}
					else if (h_min_start > Nine_oClock
							&& h_min_start < Twenty_three_oClock) {
						// The share before 23:00 moves the threshold from 16 toward 5: start 1360
						// (22:40) with 6 chips gives 20/60, threshold (int)12.33 = 12.
						Double qianSleep = ((Twenty_three_oClock - h_min_start) * 1.00)
								/ (deep_slp_counter * 10); // 浅睡占比
						int t = (int) (5 * qianSleep + 16 * (1 - qianSleep));
						fractionStandard = t;
					}

					// 截取非整晚睡眠数据,头部小段含浅睡
					if (deep_slp_counter > fractionStandard) {
						if ((start_dt != null)) {
							// The copy holds the streak plus any chips before it. If slideToMr was
							// set by this or an earlier streak, all are dropped; otherwise only
							// the head stays and its length becomes splitPosition, e.g. 3 light
							// then 6 deep keeps 3.
							if (sleepListTemp.size() > deep_slp_counter) {
								if (slideToMr) {
									sleepListTemp.clear();
								} else {
									// 本次小段睡眠数据分割位置
									splitPosition = sleepListTemp.size() - deep_slp_counter;
									// 清空时间段前浅睡点
									sleepListTemp = sleepListTemp.subList(0, splitPosition);
									// 本次小段睡眠数据需要去除头部数据
									isEliminateCurrenthHead = true;
								}
							}
							// 清空数据
							else {
								sleepListTemp.clear();
							}
						}
					}
				}
				deep_slp_counter = 0;
			}
			// Each chip, including one that ended a streak, is copied after the checks.
			sleepListTemp.add(sleepdata);
		}

		// The longer side of the last splitPosition survives: head 3 with 10 chips copied gives 7
		// > 3, so chips 3 to 9 stay.
		if (isEliminateCurrenthHead) {
			if ((splitPosition >= 0) && (sleepListTemp.size() > 0)) {
				if ((sleepListTemp.size() - splitPosition) > splitPosition) {
					sleepListTemp = sleepListTemp.subList(splitPosition,
							sleepListTemp.size());
				} else {
					if (sleepListTemp.size() > splitPosition) {
						sleepListTemp = sleepListTemp.subList(0, splitPosition);
					}
				}
			}
		}

		if (sleepListTemp.size() <= 0) {
			return;
		}
		// Needs more than 2 chips, or more than 4 when the first chip starts between 08:00 and
		// 21:59.
		int minCount = 2;

		int startHour = sleepListTemp.get(0).getSleepChipsTime().getHours();
		if ((startHour >= 8) && (startHour < 22)) {
			minCount = 4;
		}

		// 计算浅睡占比，并判有效性
		if (sleepListTemp.size() > minCount) {

			// Only light (11) and deep (12) chips count.
			int m_qian = 0, m_shen = 0;
			for (DataSleepChip sz : sleepListTemp) {
				if (sz.getSleepChipsType() == 12) {
					m_shen = m_shen + ten_minutes;
					continue;
				}
				if (sz.getSleepChipsType() == 11) {
					m_qian = m_qian + ten_minutes;
					continue;
				}

			}

			Double a = m_qian * 1.00;
			Double b = (m_qian + m_shen) * 1.00;

			// 6 light and 4 deep give 0.6, which passes; with neither type this is 0/0 = NaN, the
			// test is false and nothing is written.
			Double lightSlpModulus = a / b * 1.00;// 浅睡占比
			IxdeviaLog.e("lightSlpModulus=" + lightSlpModulus);
			if (lightSlpModulus > 0.2) {

				long start = sleepListTemp.get(0).getSleepChipsTime().getTime();
				long end = sleepListTemp.get(sleepListTemp.size() - 1)
						.getSleepChipsTime().getTime();
				// Codes 0 and 13 upward are left out, giving e.g. "S,11,12,12,1,E" with S and E as
				// millis.
				String str = start + ",";
				for (int i = 0; i < sleepListTemp.size(); i++) {
					switch (sleepListTemp.get(i).getSleepChipsType()) {
					case 0:
						break;
					default:
						if (sleepListTemp.get(i).getSleepChipsType() < 13) {
							str = str
									+ sleepListTemp.get(i).getSleepChipsType()
									+ ",";
						}
						break;
					}
				}
				str = str + end;
				IxdeviaLog.e("生成未整合睡眠 slp =" + str);
				sleep_list.add(str);
			}
		}
	}

	/**
	 * 拼接夜间断裂睡眠
	 */
	private static void SpliceSleeps() {
		// Rewrites sleep_list in three passes. The first segment ending before noon absorbs a
		// close predecessor, and earlier segments are dropped. The first segment starting 06:00 to
		// 11:59 is folded into a close predecessor, then it and later ones are dropped. Whatever
		// remains is joined into one string.
		int location_23 = -1;
		long Interval_time = 0;
		if (SLEEP_BUILDER_DEBUG) {
			for (String str : sleep_list) {
				String aa[] = str.split(",");
				if (aa.length < 4)
					return;
				long a_first = Long.parseLong(aa[0]);
				long a_last = Long.parseLong(aa[aa.length - 1]);
				Date start_dt = new Date(a_first);
				Date end_dt = new Date(a_last);
				IxdeviaLog.e("sleep start：" + start_dt.getHours() + ":"
						+ start_dt.getMinutes() + ",wakeup time："
						+ end_dt.getHours() + ":" + end_dt.getMinutes());
				for (int index = 1; index < aa.length - 1; index++) {
					IxdeviaLog.e("type = " + aa[index]);
				}
			}
		}

		// 判断是否在12点之前醒台
		for (int i = 0; i < sleep_list.size(); i++) {
			// The last field is the end time; Date.getHours uses the default time zone.
			String bb[] = sleep_list.get(i).split(",");
			long b_last = Long.parseLong(bb[bb.length - 1]);
			Date end_dt = new Date(b_last);
			int hour_23 = end_dt.getHours();

			if (hour_23 >= 0 && hour_23 < 12) {
				location_23 = i;
				IxdeviaLog.e("location_23 = " + location_23);
				break;
			}
		}

		if (location_23 != -1) {
			if (location_23 != 0) {
				// bb is the found segment and preBB the one before, so Interval_time is the gap
				// from the earlier end to the found start.
				String bb[] = sleep_list.get(location_23).split(",");
				String preBB[] = sleep_list.get(location_23 - 1).split(",");
				long pre_start = Long.parseLong(bb[0]);
				long pre_end = Long.parseLong(bb[bb.length - 1]);
				long current_start = Long.parseLong(preBB[0]);
				long current_end = Long.parseLong(preBB[preBB.length - 1]);
				Interval_time = pre_start - current_end;
				IxdeviaLog.e("23 interval = " + Interval_time);
				// 间隔时间大于20分钟不合并
				if (Interval_time < Splice_Interval) {
					String other_time = ",";
					for (int i = 0; i < preBB.length; i++) {
						// Fields under three characters are type codes, so timestamps drop out; 0
						// and codes over 12 are skipped.
						if (preBB[i].length() < 3) {
							int 点 = Integer.parseInt(preBB[i]);
							if (点 < 13) {
								if (点 != 0) {
									other_time = other_time + preBB[i] + ",";
								}
							}
						}
					}
					// 中间时间数据的生成
					long time_10 = Interval_time / (10 * 60 * 1000L);
					for (int i = 0; i < time_10; i++) {
						other_time = other_time + 1 + ",";
					}

					for (int i = 0; i < bb.length; i++) {
						if (bb[i].length() < 3) {
							int 点 = Integer.parseInt(bb[i]);
							if (点 < 13) {
								if (点 != 0) {
									other_time = other_time + bb[i] + ",";
								}
							}
						}
					}
					// Spans the earlier start to the found end and replaces the found segment.
					String xiao_sleep = current_start + other_time + pre_end;
					sleep_list.set(location_23, xiao_sleep);
				}
				// Earlier segments go whether or not a merge happened.
				sleep_list = sleep_list.subList(location_23, sleep_list.size());
			}
		}
		else {
			// 没有12点前醒来的睡眠，清空睡眠数据
			IxdeviaLog.e(" location_23  sleep_list.size= " + sleep_list.size());
			// No segment ends before noon, so nothing is kept.
			sleep_list.removeAll(sleep_list);
			IxdeviaLog.e(" location_23  sleep_list.size= " + sleep_list.size());
		}

		// 是否有跨天现象
		// 判断是否在6点到12点之间开始睡眠
		int location_06 = -1;
		for (int i = 0; i < sleep_list.size(); i++) {
			String bb[] = sleep_list.get(i).split(",");
			long b_start = Long.parseLong(bb[0]);
			Date start_dt = new Date(b_start);
			int start_hour = start_dt.getHours();
			IxdeviaLog.e("06 start_hour= " + start_hour);
			if (start_hour >= 6 && start_hour < 12) {
				location_06 = i;
				IxdeviaLog.e("location_06 = " + location_06);
				break;
			}
		}

		if (location_06 != -1) {
			if (location_06 != 0) {
				String bb[] = sleep_list.get(location_06).split(",");
				String preBB[] = sleep_list.get(location_06 - 1).split(",");
				long pre_start = Long.parseLong(bb[0]);
				long pre_end = Long.parseLong(bb[bb.length - 1]);
				long current_start = Long.parseLong(preBB[0]);
				long current_end = Long.parseLong(preBB[preBB.length - 1]);
				Interval_time = pre_start - current_end;
				IxdeviaLog.e("06 interval = " + Interval_time);
				IxdeviaLog.e("06 interval<Splice_Interval = "
						+ (Interval_time < Splice_Interval));
				// 间隔时间大于20分钟不合并
				if (Interval_time < Splice_Interval && Interval_time > 0) {
					String other_time = ",";
					for (int i = 0; i < preBB.length; i++) {
						if (preBB[i].length() < 3) {
							int 点 = Integer.parseInt(preBB[i]);
							if (点 < 13) {
								if (点 != 0) {
									other_time = other_time + preBB[i] + ",";
								}
							}
						}
					}
					// 中间时间数据的生成
					long time_10 = Interval_time / (10 * 60 * 1000L);
					for (int i = 0; i < time_10; i++) {
						other_time = other_time + 1 + ",";
					}

					for (int i = 0; i < bb.length; i++) {
						if (bb[i].length() < 3) {
							int 点 = Integer.parseInt(bb[i]);
							if (点 < 13) {
								if (点 != 0) {
									other_time = other_time + bb[i] + ",";
								}
							}
						}
					}
					String xiao_sleep = current_start + other_time + pre_end;
					// Unlike the first pass, the merge replaces the earlier segment.
					sleep_list.set(location_06 - 1, xiao_sleep);
				}
				// The found segment and all after it are dropped; its data survives only if
				// merged.
				sleep_list = sleep_list.subList(0, location_06);
			} else {

				// 第一段睡眠即在6点到12点之间开始，清空睡眠数据
				sleep_list.removeAll(sleep_list);
			}
		}

		// 合并夜间断裂睡眠
		if (sleep_list.size() > 1) {
			String str = sleep_list.get(0);
			for (int i = 0; i < sleep_list.size() - 1; i++) {
				String aa[] = str.split(",");
				long start = Long.parseLong(aa[0]);

				String bb[] = sleep_list.get(i + 1).split(",");
				long end = Long.parseLong(bb[bb.length - 1]);
				String other_time = ",";
				for (int k = 0; k < aa.length; k++) {
					// Keeps every field under three characters except "0", so timestamps drop out.
					if (!"0".equals(aa[k])) {
						if (aa[k].length() < 3) {
							other_time = other_time + aa[k] + ",";
						}

					}
				}
				long a_end = Long.parseLong(aa[aa.length - 1]);
				long b_start = Long.parseLong(bb[0]);
				// 中间时间数据的生成
				long time_over = b_start - a_end;
				// A gap under ten minutes, or a negative one, adds no filler.
				long time_10 = time_over / (10 * 60 * 1000L);

				for (int m = 0; m < time_10; m++) {
					other_time = other_time + 1 + ",";
				}
				for (int k = 0; k < bb.length; k++) {
					if (!"0".equals(bb[k])) {
						if (bb[k].length() < 3) {
							other_time = other_time + bb[k] + ",";
						}

					}
				}
				str = start + other_time + end;
			}

			String str_dean = str;
			sleep_list.removeAll(sleep_list);
			sleep_list.add(str_dean);
			if (SLEEP_BUILDER_DEBUG) {
				IxdeviaLog.e(" final_sleep = " + str);
			}

			IxdeviaLog.e(" sleep_list.size " + sleep_list.size()
					+ ",sleep_list.get(0)=" + sleep_list.get(0));
		}
	}
}
