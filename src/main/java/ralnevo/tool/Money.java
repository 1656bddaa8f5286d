/*
 * Lists the distinct totals a customer might hand over for a price using notes of 100, 50, 20, 10,
 * 5 and 1, sorted ascending and including the price itself. The public getMoneyNeed(float) starts
 * one recursive search per note. The recursive overload moves to smaller notes and shares one
 * count array holding how many of each note the current path uses. It appends a total whenever the
 * chosen notes reach or pass the amount. removeRedanden then drops repeated totals and sorts them.
 */
package ralnevo.tool;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class Money {


	float price;
	int count;
	public Money(int price){
		this.price = price;
	}
	
	public static void test(){
		float[] ds =  new float[]{100, 101, 102.3f, 105.0f, 105.3f, 108.3f, 110.0f, 110.3f, 113.3f, 118.3f, 120.0f, 122.3f, 125.0f, 125.3f, 130.0f, 133.3f, 136.3f, 140.0f, 140.3f, 145.0f, 145.3f, 150.0f, 150.3f, 155.0f, 155.3f, 160.0f, 160.3f, 165.0f, 165.3f, 170.0f, 170.3f, 175.0f, 175.3f, 180.0f, 180.3f, 185.0f, 185.3f, 190.0f, 190.3f, 195.0f, 195.3f, 200.0f, 300.3f, 505.0f, 405.3f, 600.0f, 700.3f, 805.0f, 905.3f };

		for (float value : ds){
			List<Float> res = getMoneyNeed(value);

			Debug.log(new Exception(), value + "  " + new Gson().toJson(res));
		}
		
	}


	public static void getMoneyNeed(float money, int moneyIndex, float[] moneys, int[] count, List<Float> res, boolean isRemain) {
		if (money == 0) {
			return;
		}

		//case interate last money
		if (moneyIndex == 5) {
			// For the 1-note the count is the ceiling of what remains, so a remainder of 17.3
			// gives 18 and this level always covers the amount.
			count[moneyIndex] = (int) (money) + ((money % moneys[moneyIndex]) > 0.0f ? 1 : 0);
			addMoneyToList(moneyIndex, moneys, count, res);
			clearCount(moneyIndex, count);
			return;
		}

		// At the first level, a note that covers the whole amount is a total by itself. Deeper
		// levels must add to earlier notes, so they skip this shortcut.
		if (moneys[moneyIndex] >= money && !isRemain) {
			res.add(moneys[moneyIndex]);
			return;
		}

		// For 102.3 starting at 100, the count is 2. Multiple 1 leaves 2.3, which one 50 covers,
		// giving 150. Multiple 2 reaches 200.
		int moneyCount = (int) (money / moneys[moneyIndex]) + ((money % moneys[moneyIndex]) > 0.0f ? 1 : 0);
		for (int multiple = 1; multiple <= moneyCount; multiple++) {
			count[moneyIndex] = multiple;
			if ((moneys[moneyIndex] * multiple) >= money) {
				addMoneyToList(moneyIndex, moneys, count, res);
				clearCount(moneyIndex, count);
				continue;
			}
			float moneyRemain = money - moneys[moneyIndex]*multiple;
			getMoneyNeed(moneyRemain, moneyIndex + 1, moneys, count, res, true);
		}
	}

	/**
	 * Zeros this note and all smaller ones, so the next multiple or search starts without counts
	 * left over from a finished path.
	 */
	public static void clearCount(int index, int[] count) {
		for (int i = index; i < 6; i++) {
			count[i] = 0;
		}
	}

	/**
	 * Sums the note values times their counts up to index, including counts that outer levels set.
	 */
	public static void addMoneyToList(int index, float[] moneys, int[] count, List<Float> res) {
		float total = 0.0f;
		for (int i = 0; i <= index; i++) {
			total += (moneys[i] * count[i]);
		}
		res.add(total);
	}

	public static List<Float> getMoneyNeed(float money) {
		float[] moneys = new float[]{100, 50, 20, 10, 5, 1};
		int[] count = new int[]{0, 0, 0, 0, 0, 0};
		List<Float> res = new ArrayList<>();
		// The exact price is always one of the candidates.
		res.add(money);

		for (int i = 0; i < moneys.length; i++) {
			getMoneyNeed(money, i, moneys, count, res, false);
		}

		return removeRedanden(res);
	}

	public static List<Float> removeRedanden(List<Float> res){
		// Keys are the float's string form, so equal values collapse and the first occurrence is
		// kept.
		HashMap<String, Float> tmp = new HashMap<String, Float>();
		List<Float> resTmp = new ArrayList<>();
		for (Float re : res) {
			if (!tmp.containsKey("" + re.floatValue())) {
				resTmp.add(re);
				tmp.put("" + re.floatValue(), re);
			}
		}

		Collections.sort(resTmp);
		
		return resTmp;
	}


	
	public class CustomComparator implements Comparator<Float> {
	    @Override
	    public int compare(Float o1, Float o2) {
	        return o1.compareTo(o2);
	    }
   }
}
