/*
 * Holds a bill of material as a graph of father/son relations between part ids shaped
 * "code:orderNo"; a relation or stock entry whose order is "null" is also matched for ids of the
 * same code with a concrete order. Each constructor feeds relations through insertRelat, which
 * fills BOMs, SonsMap, FathersMap and Parts. searchRootAndLeaf then splits Parts into Roots,
 * Leaves and Crotches, and findCircle, which needs Crotches, makes the constructor throw on any
 * cycle. The quantity methods read SonsMap and Leaves: getAllStdLeafQty explodes a part into
 * per-unit leaf quantities, getLeftStdLeafQty draws a demand down the tree against a copy of
 * stock, and getSetsQty either bisects for one root's buildable sets or runs a JGAP genetic search
 * over several weighted roots.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.sql.RowSet;

import org.jgap.Chromosome;
import org.jgap.Configuration;
import org.jgap.FitnessFunction;
import org.jgap.Gene;
import org.jgap.Genotype;
import org.jgap.IChromosome;
import org.jgap.impl.DefaultConfiguration;
import org.jgap.impl.IntegerGene;

public class BillOfMaterial {
	// This private class is used to define the MRP Exception
	class MyExceptionGenerator {
		/**
		 * Prints the message for the given type. After a duplicate it returns and the caller
		 * carries on; a loop throws, since exploding it would never end.
		 */
		public void GenerateException(int type) throws Exception {
			// Types 0, 1 and 3 only print; any type outside 0 to 3 does nothing and returns
			// normally.
			switch (type) {
			case 0:
				System.out.println("子节点有重复");
				break;
			case 1:
				System.out.println("父节点有重复");
				break;
			case 2:
				System.out.println("存在环");
				throw new Exception("存在环");
			case 3:
				System.out.println("有重复的关系Id");
				break;
			default:
			}
		}
	}
	/**
	 * insertRelat gives a relation with id -1 the value maxRelatId + 1 and raises this field to
	 * any explicit id, so inserting id 5 and then id -1 yields 6.
	 */
	long maxRelatId = 0;// the max number of relationship Id, to prevent repeat
	/**
	 * Only relations that insertRelat actually stored are here; a repeated father/son pair is not
	 * added.
	 */
	HashMap<Long, BOMRelation> BOMs = new HashMap<Long, BOMRelation>();// mapping of relationship ids and Relationships
	ArrayList<Long> RelationIds = new ArrayList<Long>();// all relationship ids inserted so far, used to detect repeated ids.
	public ArrayList<String> Roots;// The ids of the root materials. There are no father materials for the roots.
	public HashMap<String, HashMap<String, BOMRelation>> SonsMap = new HashMap<String, HashMap<String, BOMRelation>>();// The son relationships keyed by son material id, grouped by father material id.
	public HashMap<String, ArrayList<String>> FathersMap = new HashMap<String, ArrayList<String>>();// The list of the father material id's based on the material id of the sons.
	ArrayList<String> Parts = new ArrayList<String>();// All material ids, including father material id, and sons material ids. Right now we don't know whether the material id is a leaf or root.
	public ArrayList<String> Leaves;// All the leaves, which are the smallest parts. There is no any sons materials for the leaves.
	ArrayList<String> Crotches;// The material ids that have both father materials and son materials.
	ArrayList<String> ExpNodes;// The nodes at which a circle was found.
	/**
	 * Scale applied with HALF_EVEN rounding to every quantity written by getLeftStdLeafQty, sumQty
	 * and sumLevelQty.
	 */
	int esp = 6;// 小数保留
	
	/**
	 * @param theBOM
	 *            Generate a new BillOfMaterial based on the existing one.
	 */
	public BillOfMaterial(BillOfMaterial theBOM) throws Exception {
		// Each relation is rebuilt as a new BOMRelation with the same id, so the two instances
		// hold separate relation objects and maxRelatId follows the source ids.
		Iterator<BOMRelation> iter = theBOM.BOMs.values().iterator();
		while (iter.hasNext()) {
			BOMRelation temp = iter.next();
			insertRelat(new BOMRelation(temp.RelationId, temp.FatherId,
					temp.SonId, temp.Qty));
		}
		// Must run before findCircle, which seeds its search from Crotches.
		searchRootAndLeaf();
		ExpNodes = findCircle();
		MyExceptionGenerator GenExp = new MyExceptionGenerator();
		// Every node on a cycle is both some relation's son and some relation's father, so it is a
		// crotch; a cyclic graph therefore always makes type 2 throw here.
		if (ExpNodes.size() > 0) {
			GenExp.GenerateException(2);
		}
	}

	/**
	 * @param theRelat
	 *            Generate a BillOfMaterial based on one relationship
	 */
	public BillOfMaterial(BOMRelation theRelat) throws Exception {
		insertRelat(theRelat);
		searchRootAndLeaf();
		ExpNodes = findCircle();
		MyExceptionGenerator GenExp = new MyExceptionGenerator();
		if (ExpNodes.size() > 0) {
			GenExp.GenerateException(2);
		}
	}

	/**
	 * @param relatArray
	 *            Generate a BillOfMaterial based on relatArray
	 */
	public BillOfMaterial(BOMRelation[] relatArray) throws Exception {
		for (int i = 0; i < relatArray.length; i++) {
			insertRelat(relatArray[i]);
		}
		searchRootAndLeaf();
		ExpNodes = findCircle();
		MyExceptionGenerator GenExp = new MyExceptionGenerator();
		if (ExpNodes.size() > 0) {
			GenExp.GenerateException(2);
		}
	}

	/**
	 * @param relatList
	 *            Generate a BillOfMaterial based on relatList
	 */
	public BillOfMaterial(List<BOMRelation> relatList) throws Exception {
		for (int i = 0; i < relatList.size(); i++) {
			insertRelat(relatList.get(i));
		}
		searchRootAndLeaf();
		ExpNodes = findCircle();
		MyExceptionGenerator GenExp = new MyExceptionGenerator();
		if (ExpNodes.size() > 0) {
			GenExp.GenerateException(2);
		}
	}

	/**
	 * @param srs
	 *            Generate a BillOfMaterial based on rowset
	 */
	public BillOfMaterial(RowSet srs) throws Exception {
		// Rewinds first so rows already read by a caller are still loaded.
		srs.beforeFirst();
		while (srs.next()) {
			// The id is the count of relations stored so far, so rows get 0, 1, 2 in order; a row
			// skipped as a repeated pair does not advance it, and the next row reuses that number.
			BOMRelation theRelat = new BOMRelation(BOMs.size(),
					srs.getString("fartherCode"),
					srs.getString("fartherOrderNo"),
					srs.getString("sonCode"), srs.getString("sonOrderNo"),
					new BigDecimal(srs.getDouble("qty")));
			insertRelat(theRelat);
		}
		searchRootAndLeaf();
		ExpNodes = findCircle();
		MyExceptionGenerator GenExp = new MyExceptionGenerator();
		if (ExpNodes.size() > 0) {
			GenExp.GenerateException(2);
		}
	}

	/**
	 * 以 父 id来定位标准件关系
	 * @param fatherId
	 */
	public ArrayList<Long> searchStdByFather(String fatherId) {
		// Collects relations whose father equals fatherId exactly, or, when fatherId has a
		// concrete order, whose father is "code:null"; for example "A:7" matches "A:7" and
		// "A:null", while "A:null" or an id without a colon matches only itself.
		ArrayList<Long> ind = new ArrayList<Long>();
		Iterator<BOMRelation> iter = BOMs.values().iterator();
		while (iter.hasNext()) {
			BOMRelation temp = iter.next();
			if (temp.FatherId.equals(fatherId)) {
				ind.add(temp.RelationId);
			} else {
				String[] key = fatherId.split(":");
				if (key.length > 1 && !key[1].matches("null")) {
					String theFatherId = key[0] + ":null";
					if (temp.FatherId.equals(theFatherId)) {
						ind.add(temp.RelationId);
					}
				}
			}
		}		
		return ind;
	}

	/**
	 * 以 子 id来定位标准件关系
	 * @param sonId
	 */
	public ArrayList<Long> searchStdBySon(String sonId) {
		// Same matching as searchStdByFather, applied to the son side of each relation.
		ArrayList<Long> ind = new ArrayList<Long>();
		Iterator<BOMRelation> iter = BOMs.values().iterator();
		while (iter.hasNext()) {
			BOMRelation temp = iter.next();
			if (temp.SonId.equals(sonId)) {
				ind.add(temp.RelationId);
			} else {
				String[] key = sonId.split(":");
				if (key.length > 1 && !key[1].matches("null")) {
					String theSonId = key[0] + ":null";
					if (temp.SonId.equals(theSonId)) {
						ind.add(temp.RelationId);
					}
				}
			}
		}		
		return ind;
	}

	/**
	 * 以 父 id及子 id来定位标准件关系
	 * @param fatherId
	 * @param sonId
	 */
	public Long searchStdByFatherAndSon(String fatherId, String sonId) {
		// Exact match only, with no "code:null" fallback. insertRelat never stores the same pair
		// twice, so at most one relation matches, and null comes back when none does.
		Long ind = null;
		Iterator<BOMRelation> iter = BOMs.values().iterator();
		while (iter.hasNext()) {
			BOMRelation temp = iter.next();
			if (temp.SonId.equals(sonId) && temp.FatherId.equals(fatherId)) {
				ind = temp.RelationId;
				break;
			}
		}
		return ind;
	}

	/**
	 * rootId为单位根料号，返回rootId所在的BOM中的所有末节点的料号以及对应的单位需求量
	 * @param rootId
	 * @return
	 * 	返回的是根料号对应的所有最小件的单位需求量
	 */
	public HashMap<String, BigDecimal> getAllStdLeafQty(String rootId) {
		// Recursive explosion: a leaf son adds its relation quantity, and a non-leaf son adds its
		// own leaf map multiplied by the relation quantity. Example: A has leaf C qty 3 and B qty
		// 2, and B has C qty 4, giving C = 3 + 2 * 4 = 11. The recursion relies on Leaves having
		// been filled by searchRootAndLeaf.
		HashMap<String, BigDecimal> leavesQty = new HashMap<String, BigDecimal>();
		if (SonsMap.containsKey(rootId)) {
			Iterator<String> iter = SonsMap.get(rootId).keySet().iterator();
			while (iter.hasNext()) {
				String temp = iter.next();
				boolean isLeaf = Leaves.contains(temp);
				if (isLeaf) {
					// Sons under one father are unique, so a leaf key can already be present only
					// when an earlier non-leaf son's explosion added it.
					if (leavesQty.containsKey(temp)) {
						BigDecimal qty = (leavesQty.get(temp).add(SonsMap.get(rootId).get(temp).Qty));
						leavesQty.put(temp, qty);
					} else {
						BigDecimal qty = (SonsMap.get(rootId).get(temp).Qty);
						leavesQty.put(temp, qty);
					}
				} else {
					leavesQty = sumQty(leavesQty, (getAllStdLeafQty(temp)),
							SonsMap.get(rootId).get(temp).Qty);
				}
			}
		} else {
			// A part with no sons counts as one unit of itself, so the result is never empty and a
			// leaf explodes to {leaf: 1}.
			leavesQty.put(rootId, BigDecimal.ONE);
		}
		return leavesQty;
	}

	/**
	 * element 0： 返回rootId所在的BOM中单个根料号的剩余需求，其结构为szDemand表；
	 * element 1： 返回rootId所在的BOM中单个根料号对应BOM的剩余库存；
	 * element 2： 返回rootId所在的BOM中的级别需求szLevelDeman表中
	 * 	单个根料号对应BOM中每个所有父料号对应的所有子料号的需求量；
	 * element 3： 返回各父料号使用到的库存料号及使用量；
	 * @param rootId
	 * @return
	 * 	返回的是所有根结点对应BOM树中表明是根的父结点对应的所有叶子结点的单位需求量
	 */
	public Object[] getLeftStdLeafQty(String rootId, double rootQty,
			HashMap<String, BigDecimal> inventory) {
		HashMap<String, BigDecimal> demands = new HashMap<String, BigDecimal>();// 用于记录库存不能满足的末节点剩余需求
		HashMap<String, HashMap<String, BigDecimal>> levelDemands = new HashMap<String, HashMap<String, BigDecimal>>();// 用于记录BOM中级别需求
		String key;
		BigDecimal qty;
		// Works on a copy, so the caller's stock map is left unchanged; recursive calls copy again
		// and pass their remaining stock back in element 1.
		final HashMap<String, BigDecimal> Inventory = new HashMap<String, BigDecimal>(inventory);

		HashMap<String, HashMap<String, BigDecimal>> usedParts = new HashMap<String, HashMap<String, BigDecimal>>();// 记录最后使用到的工料号及使用个数--将依赖库存和按父料号结构分开的
		if (SonsMap.containsKey(rootId)) {
			String[] sonArr = SonsMap.get(rootId).keySet()
					.toArray(new String[SonsMap.get(rootId).size()]);
			// Orders the sons as follows: non-leaves first, then sons with stock before sons
			// without, then by ascending stock. A son without stock of its own falls back to the
			// stock of "<code>:null".
			class sonComparator implements Comparator<String> {

				@Override
				public int compare(String o1, String o2) {
					String InvKey1 = null;
					if (Inventory.containsKey(o1)) {
						InvKey1 = o1;
					} else if (Inventory.containsKey(o1.split(":")[0] + ":null")) {
						InvKey1 = o1.split(":")[0] + ":null";
					}
					String InvKey2 = null;
					if (Inventory.containsKey(o2)) {
						InvKey2 = o2;
					} else if (Inventory.containsKey(o2.split(":")[0] + ":null")) {
						InvKey2 = o2.split(":")[0] + ":null";
					}
					// Leaf status is checked before stock, so a non-leaf without stock still sorts
					// ahead of a leaf with stock.
					if (!Leaves.contains(o1) && Leaves.contains(o2)) {
						return -1;
					} else if (Leaves.contains(o1) && !Leaves.contains(o2)) {
						return 1;
					} else {
						if (InvKey1 != null && InvKey2 == null) {
							return -1;
						} else if (InvKey1 == null && InvKey2 != null) {
							return 1;
						} else if (InvKey1 == null && InvKey2 == null) {
							return 0;
						} else {
							// Equal stock, or no stock on either side, compares as 0; Arrays.sort
							// on objects is stable, so such sons keep their HashMap key order.
							if (Inventory.get(InvKey1).compareTo(
									Inventory.get(InvKey2)) < 0) {
								return -1;
							} else if (Inventory.get(InvKey1).compareTo(
									Inventory.get(InvKey2)) > 0) {
								return 1;
							} else {
								return 0;
							}
						}
					}
				}

			}
			// 首先对待BOM中的子节点进行逻辑上的排序以便后续的算法更容易运行
			Arrays.sort(sonArr, new sonComparator());
			// 零件编码对应的仓库编码逻辑
			for (int i = 0; i < sonArr.length; i++) {
				// Gross need is the relation quantity times the sets asked for; for example, qty 2
				// and rootQty 3 give 6.000000 at scale 6.
				qty = SonsMap.get(rootId).get(sonArr[i]).Qty;
				qty = qty.multiply(new BigDecimal(rootQty));
				qty = qty.setScale(esp, RoundingMode.HALF_EVEN);
				key = null;
				// Like the comparator, the fallback key is "<code>:null".
				if (Inventory.containsKey(sonArr[i])) {
					key = sonArr[i];
				} else if (Inventory.containsKey(sonArr[i].split(":")[0] + ":null")) {
					key = sonArr[i].split(":")[0] + ":null";
				}
				// Strictly less: stock 10 against need 6 leaves 4 in stock and clears the need.
				// Stock equal to the need takes the other branch, where the whole stock is used,
				// the key is removed and the remaining need is zero.
				if (key != null && qty.compareTo(Inventory.get(key)) < 0) {
					if (!usedParts.containsKey(rootId)) {
						HashMap<String, BigDecimal> theUsed = new HashMap<String, BigDecimal>();
						theUsed.put(key, qty);
						usedParts.put(rootId, theUsed);
					} else {
						HashMap<String, BigDecimal> theUsed = usedParts
								.get(rootId);
						if (!theUsed.containsKey(key)) {
							theUsed.put(key, qty);
						} else {
							theUsed.put(key, qty.add(theUsed.get(key)));
						}
					}
					Inventory.put(key, Inventory.get(key).subtract(qty));
					qty = BigDecimal.ZERO;
				} else {
					if (key != null) {
						// In this branch the need is at least the stock, so the remainder is never
						// negative.
						qty = qty.subtract(Inventory.get(key));
						if (!usedParts.containsKey(rootId)) {
							HashMap<String, BigDecimal> theUsed = new HashMap<String, BigDecimal>();
							theUsed.put(key, Inventory.get(key));
							usedParts.put(rootId, theUsed);
						} else {
							HashMap<String, BigDecimal> theUsed = usedParts
									.get(rootId);
							if (!theUsed.containsKey(key)) {
								theUsed.put(key, Inventory.get(key));
							} else {
								theUsed.put(key,
										Inventory.get(key).add(
												theUsed.get(key)));
							}
						}
						// The key is removed rather than set to zero, so later lookups of this
						// exact son fall back to its "code:null" stock.
						Inventory.remove(key);
					}
					if (qty.compareTo(BigDecimal.ZERO) > 0) {
						HashMap<String, HashMap<String, BigDecimal>> sonLevelDemand = new HashMap<String, HashMap<String, BigDecimal>>();
						if (!Leaves.contains(sonArr[i])) {
							// The uncovered remainder becomes the set count for the son's own
							// subtree, which draws on the stock left after the sons handled so
							// far.
							Object[] results = getLeftStdLeafQty(sonArr[i],
									qty.doubleValue(), Inventory);
							sonLevelDemand = (HashMap<String, HashMap<String, BigDecimal>>) results[2];
							if (sonLevelDemand.size() > 0) {
								levelDemands = sumLevelQty(levelDemands,
										sonLevelDemand, BigDecimal.ONE);
							}
							demands = sumQty(demands,
									(HashMap<String, BigDecimal>) results[0],
									BigDecimal.ONE);
							usedParts = sumLevelQty(usedParts,
									(HashMap<String, HashMap<String, BigDecimal>>) results[3],
									BigDecimal.ONE);
							// The recursive call consumed its own copy, so the returned remaining
							// stock replaces this level's map to keep later sons from reusing it.
							Inventory.clear();
							Inventory.putAll((HashMap<String, BigDecimal>) results[1]);
						} else {
							if (!demands.containsKey(sonArr[i])) {
								demands.put(sonArr[i], qty);
							} else {
								demands.put(sonArr[i],
										demands.get(sonArr[i]).add(qty));
							}
						}
						// A non-leaf son whose subtree was fully covered returns no level demand,
						// so no entry is written for it under this father.
						if (sonLevelDemand.size() > 0
								|| Leaves.contains(sonArr[i])) {
							if (!levelDemands.containsKey(rootId)) {
								HashMap<String, BigDecimal> theDemand = new HashMap<String, BigDecimal>();
								theDemand.put(sonArr[i], qty);
								levelDemands.put(rootId, theDemand);
							} else {
								HashMap<String, BigDecimal> theDemand = levelDemands
										.get(rootId);
								if (!theDemand.containsKey(sonArr[i])) {
									theDemand.put(sonArr[i], qty);
								} else {
									theDemand.put(
											sonArr[i],
											theDemand.get(sonArr[i]).add(qty));
								}
							}
						}
					}
				}
			}
		} else {
			// A part without sons is itself the whole uncovered demand; an empty element 0 from
			// the branch above means all stock sufficed.
			demands.put(rootId, new BigDecimal(rootQty));
		}
		Object[] result = new Object[4];
		result[0] = demands;
		result[1] = Inventory;
		result[2] = levelDemands;
		result[3] = usedParts;
		return result;
	}

	/**
	 * 已经库存Inventory，该函数用于确定根结点rootId应生产的套数；
	 * @param rootId
	 * @param Inventory
	 * @return
	 */
	public double getSetsQty(String rootId, HashMap<String, BigDecimal> Inventory) {
		// rootId must contain a colon, and its order number is used to resolve "code:null" stock
		// in changeToLeaf.
		String rootOrderNo = rootId.split(":")[1];
		// All stock, including sub-assemblies, is converted to leaf equivalents so that an upper
		// bound can be taken leaf by leaf.
		HashMap<String, BigDecimal> leavesInvent = changeToLeaf(Inventory,
				rootOrderNo);

		HashMap<String, BigDecimal> unitDemand = getAllStdLeafQty(rootId);
		String temp;
		Iterator<String> iter = unitDemand.keySet().iterator();
		// getAllStdLeafQty never returns an empty map, so this first next() always has an element.
		temp = iter.next();
		BigDecimal q, newSets;
		// The first leaf counts its "code:null" stock too, as the others below do.
		q = leavesInvent.getOrDefault(temp, BigDecimal.ZERO);
		if (!temp.split(":")[1].equals("null")
				&& leavesInvent.containsKey(temp.split(":")[0] + ":" + "null")) {
			q = q.add(leavesInvent.get(temp.split(":")[0] + ":" + "null"));
		}
		// If the first leaf has no stock, no set can be built and the result is 0.
		if (q.compareTo(BigDecimal.ZERO) > 0) {
			// The quotient keeps q's scale; for example, 25 units of stock against a unit need of
			// 4 give 6.25 sets for this leaf.
			BigDecimal maxSets = q.divide(
					unitDemand.get(temp), RoundingMode.HALF_EVEN);
			while (iter.hasNext()) {

				temp = iter.next();
				q = BigDecimal.ZERO;
				if (leavesInvent.containsKey(temp)) {
					q = leavesInvent.get(temp);
				}
				if (!temp.split(":")[1].equals("null")
						&& leavesInvent.containsKey(temp.split(":")[0] + ":"
								+ "null")) {
					q = q.add(leavesInvent.get(temp.split(":")[0] + ":"
							+ "null"));
				}
				// Any further leaf with no stock at all also ends the search with 0.
				if (q.compareTo(BigDecimal.ZERO) == 0) {
					return 0;
				}
				newSets = q.divide(unitDemand.get(temp), RoundingMode.HALF_EVEN);
				// maxSets ends as the smallest per-leaf ratio, an upper bound that ignores how
				// stock is shared along the tree.
				if (maxSets.compareTo(newSets) > 0) {
					maxSets = newSets;
				}
			}
			/*
			 * 以下开始使用二分法来计算该根节点真正剩余所能集成的套数
			 */
			int upBound = maxSets.setScale(0, RoundingMode.HALF_EVEN).intValue();
			int lowBound = 0;
			int theBound;
			while (upBound > lowBound + 1) {
				// Example with upBound 6: probe 3 fits so low becomes 3, probe 5 fails so up
				// becomes 5, probe 4 fits so low becomes 4, and the loop stops at 4 and 5. This
				// assumes that if n sets fit, fewer sets fit as well.
				theBound = (int) Math.ceil((upBound + lowBound) / 2.0);
				// A probe is feasible when no leaf demand is left uncovered; it uses the original
				// stock, which getLeftStdLeafQty copies, so the probes do not affect each other.
				if (((HashMap<String, BigDecimal>) this.getLeftStdLeafQty(
						rootId, theBound, Inventory)[0]).size() == 0) {
					lowBound = theBound;
				} else {
					upBound = theBound;
				}
			}
			// The loop can stop without ever probing upBound, for example when upBound starts at
			// 1, so it is tested once here.
			if (((HashMap<String, BigDecimal>) this.getLeftStdLeafQty(rootId,
					upBound, Inventory)[0]).size() == 0) {
				return upBound;
			} else {
				return lowBound;
			}

		} else {
			return 0;
		}
	}

	/**
	 * 已经一组适合排序的根结点对应权重rootWeights，剩余库存Inventory，
	 * 算法通过遗传算法给出应该生产的最优套数
	 * 返回值：
	 * element 0 ：所有根结点对应的生产套数的hashmap表；
	 * element 1 ：剩余库存的hashmap表；
	 * element 2 ：所有根结点对应的剩余待生产的子料号和最终级别依赖
	 * 			根id的hashmap表；
	 * element 3 ：所有根结点对应的级别依赖表，通过查找某个父件可以
	 * 			查找到其子件的依赖量；；
	 * element 4 ：所有根结点对应的已使用库存料号表；
	 * @param rootWeights
	 * @param Inventory
	 * @param popSize
	 * @param genSize
	 * @return
	 * @throws Exception
	 */
	public Object[] getSetsQty(HashMap<String, Double> rootWeights,
			HashMap<String, BigDecimal> Inventory, int popSize, int genSize)
			throws Exception {
		// Each root's maximum is computed as if it had all the stock to itself, and it becomes
		// that root's upper gene bound.
		HashMap<String, Double> sets = new HashMap<String, Double>();// 根所在BOM结构中最大可产量
		Iterator<String> iter = rootWeights.keySet().iterator();
		while (iter.hasNext()) {
			String temp = iter.next();
			sets.put(temp, this.getSetsQty(temp, Inventory));
		}
		String[] roots = rootWeights.keySet().toArray(
				new String[rootWeights.size()]);

		class MyComparator implements Comparator<String> {
			public int compare(String o1, String o2) {
				// Sorts roots by maximum sets times weight, largest first; for example, 4 sets at
				// weight 2.0 come before 5 sets at weight 1.5.
				if (sets.get(o1) * rootWeights.get(o1) > sets.get(o2)
						* rootWeights.get(o2)) {
					return -1;
				} else if (sets.get(o1) * rootWeights.get(o1) < sets.get(o2)
						* rootWeights.get(o2)) {
					return 1;
				} else {
					return 0;
				}
			}
		}
		// 首先根据权重排序便于根结点组排列——特征值时需用
		Arrays.sort(roots, new MyComparator());

		// Gene i belongs to roots[i] in the sorted order, and the final replay below follows the
		// same order.
		// JGAP keeps one configuration per process; a new run replaces the last one.
		Configuration.reset();
		DefaultConfiguration conf = new DefaultConfiguration();
		// The fittest chromosome of each generation is carried into the next one.
		conf.setPreservFittestIndividual(true);
		FitnessFunction myFunc = new myFitnessFunction(roots, rootWeights,
				this, Inventory, false);
		conf.setFitnessFunction(myFunc);
		Gene[] sampleGenes = new Gene[roots.length];
		HashMap<String, BigDecimal> resInvent = new HashMap<String, BigDecimal>(
				Inventory);
		for (int i = 0; i < roots.length; i++) {
			// Bounds are whole numbers because getSetsQty returns integral values, so intValue
			// loses nothing.
			sampleGenes[i] = new IntegerGene(conf, 0, sets.get(roots[i])
					.intValue());
			// 以下代码用于记录如果不使用遗传算法的情况下的可生产数
			double setQ = this.getSetsQty(roots[i], resInvent);
			Object[] result = this.getLeftStdLeafQty(roots[i], setQ, resInvent);
			resInvent.clear();
			resInvent.putAll((HashMap<String, BigDecimal>) (result[1]));
			sampleGenes[i].setAllele((int) setQ);
		}

		IChromosome sampleChromosome = new Chromosome(conf, sampleGenes);
		conf.setSampleChromosome(sampleChromosome);

		// Set the population size. This is the number of
		// chromosomes being evolved in each generation.

		conf.setPopulationSize(popSize);

		// Create random initial population of Chromosomes.

		Genotype population = Genotype.randomInitialGenotype(conf);
		// Runs genSize generations; with 0 the best chromosome is taken from the initial random
		// population.
		for (int i = 0; i < genSize; i++) {
			population.evolve();
		}
		// Find the fittest Chromosome, this will be the one giving the best
		// roots combination.

		HashMap<String, Double> setsMap = new HashMap<String, Double>();
		HashMap<String, BigDecimal> resInventory = new HashMap<String, BigDecimal>(
				Inventory);
		HashMap<String, HashMap<String, Double>> resDemand = new HashMap<String, HashMap<String, Double>>();
		HashMap<String, HashMap<String, HashMap<String, Double>>> usedParts = new HashMap<String, HashMap<String, HashMap<String, Double>>>();
		HashMap<String, HashMap<String, HashMap<String, Double>>> levelDemand = new HashMap<String, HashMap<String, HashMap<String, Double>>>();
		IChromosome bestSolutionSoFar = population.getFittestChromosome();
		Object[] result = new Object[2];
		// Replays the best counts in the same sorted order, each root drawing on the stock left by
		// the roots before it, so resInventory ends as the stock remaining after all roots.
		for (int i = 0; i < bestSolutionSoFar.size(); i++) {
			setsMap.put(
					roots[i],
					((Integer) (bestSolutionSoFar.getGene(i).getAllele()))
							.doubleValue());
			result = getLeftStdLeafQty(
					roots[i],
					((Integer) (bestSolutionSoFar.getGene(i).getAllele()))
							.doubleValue(), resInventory);
			resInventory = (HashMap<String, BigDecimal>) result[1];
			usedParts.put(roots[i],
					(HashMap<String, HashMap<String, Double>>) result[3]);
			levelDemand.put(roots[i],
					(HashMap<String, HashMap<String, Double>>) result[2]);
			resDemand.put(roots[i], (HashMap<String, Double>) result[0]);
		}
		Object[] results = new Object[5];
		results[0] = setsMap;
		results[1] = resInventory;
		results[2] = resDemand;
		results[3] = levelDemand;
		results[4] = usedParts;
		return results;
	}

	public void insertRelat(BOMRelation theRelat) throws Exception {
		// -1 asks for a generated id.
		if (theRelat.RelationId == -1) {
			maxRelatId++;
			theRelat.RelationId = maxRelatId;
		} else {
			maxRelatId = Math.max(maxRelatId, theRelat.RelationId);
		}
		// Reports a son with order "null" under a father with a concrete order; the relation is
		// still inserted. A null order number counts as "null", as in the ids.
		if ((!String.valueOf(theRelat.SonOrderNo).equals(String.valueOf(theRelat.FatherOrderNo)))
				&& String.valueOf(theRelat.SonOrderNo).equals("null")) {
			System.out.println("Order No conflict, when father Material is "
					+ theRelat.FatherId + " son Material is " + theRelat.SonId);
		}

		MyExceptionGenerator GenExp = new MyExceptionGenerator();
		// A repeated id is only reported; if the father/son pair is new, the relation is still
		// stored, and BOMs.put replaces the earlier relation held under that id while SonsMap
		// keeps both.
		if (RelationIds.contains(theRelat.RelationId)) {
			GenExp.GenerateException(3);
		}

		if (SonsMap.containsKey(theRelat.FatherId)) {
			HashMap<String, BOMRelation> Sons = SonsMap.get(theRelat.FatherId);
			// A repeated pair is reported and dropped, so the first relation's quantity stays; the
			// FathersMap check below then reports type 1 for the same pair.
			if (Sons.containsKey(theRelat.SonId)) {
				GenExp.GenerateException(0);
			} else {
				Sons.put(theRelat.SonId, theRelat);
				BOMs.put(theRelat.RelationId, theRelat);
				RelationIds.add(theRelat.RelationId);
			}
		} else {
			HashMap<String, BOMRelation> Sons = new HashMap<String, BOMRelation>();
			Sons.put(theRelat.SonId, theRelat);
			SonsMap.put(theRelat.FatherId, Sons);
			BOMs.put(theRelat.RelationId, theRelat);
			RelationIds.add(theRelat.RelationId);
		}
		if (FathersMap.containsKey(theRelat.SonId)) {
			ArrayList<String> Fathers = FathersMap.get(theRelat.SonId);
			if (Fathers.contains(theRelat.FatherId)) {
				GenExp.GenerateException(1);
			} else {
				Fathers.add(theRelat.FatherId);
			}
		} else {
			ArrayList<String> Fathers = new ArrayList<String>();
			Fathers.add(theRelat.FatherId);
			FathersMap.put(theRelat.SonId, Fathers);
		}
		// Parts keeps first-insertion order without duplicates, and searchRootAndLeaf classifies
		// parts in that order.
		if (!Parts.contains(theRelat.FatherId)) {
			Parts.add(theRelat.FatherId);
		}
		if (!Parts.contains(theRelat.SonId)) {
			Parts.add(theRelat.SonId);
		}

	}

	/**
	 * Adds coef times each invent1 value into invent0 in place and returns invent0; each written
	 * value is rescaled to esp. Example: {C: 3} plus {C: 4} with coef 2 gives C = 11.000000, while
	 * keys found only in invent0 keep their value and scale.
	 */
	public HashMap<String, BigDecimal> sumQty(
			HashMap<String, BigDecimal> invent0,
			HashMap<String, BigDecimal> invent1, BigDecimal coef) {
		Iterator<String> iter = invent1.keySet().iterator();
		while (iter.hasNext()) {
			String temp = iter.next();
			BigDecimal qty;
			if (invent0.containsKey(temp)) {
				qty = (invent0.get(temp)).add(coef.multiply(invent1.get(temp)));
				qty = qty.setScale(esp, RoundingMode.HALF_EVEN);
			} else {
				qty = (coef.multiply(invent1.get(temp)));
				qty = qty.setScale(esp, RoundingMode.HALF_EVEN);
			}
			invent0.put(temp, qty);
		}
		return invent0;
	}

	/**
	 * Two-level version of sumQty that mutates invent0; coef and rescaling apply only to inner
	 * maps merged under an existing outer key, while a new outer key receives a copy of invent1's
	 * inner map as it is.
	 */
	public HashMap<String, HashMap<String, BigDecimal>> sumLevelQty(
			HashMap<String, HashMap<String, BigDecimal>> invent0,
			HashMap<String, HashMap<String, BigDecimal>> invent1,
			BigDecimal coef) {
		Iterator<String> iter0 = invent1.keySet().iterator();
		while (iter0.hasNext()) {
			String temp0 = iter0.next();
			if (invent0.containsKey(temp0)) {
				Iterator<String> iter1 = invent1.get(temp0).keySet().iterator();
				while (iter1.hasNext()) {
					String temp1 = iter1.next();
					BigDecimal qty;
					if (invent0.get(temp0).containsKey(temp1)) {
						qty = (invent0.get(temp0).get(temp1)).add(coef
								.multiply(invent1.get(temp0).get(temp1)));
						qty = qty.setScale(esp, RoundingMode.HALF_EVEN);
					} else {
						qty = coef.multiply(invent1.get(temp0).get(temp1));
						qty = qty.setScale(esp, RoundingMode.HALF_EVEN);
					}
					invent0.get(temp0).put(temp1, qty);
				}
			} else {
				invent0.put(temp0,
						new HashMap<String, BigDecimal>(invent1.get(temp0)));
			}

		}
		return invent0;
	}

	/**
	 * Explodes each stock entry into leaf quantities multiplied by its stock and sums them. A
	 * "code:null" key is exploded as "code:OrderNo"; for example, 5 of "B:null" with OrderNo 7,
	 * where B:7 needs 4 of C, gives C 20. Every key must contain a colon.
	 */
	public HashMap<String, BigDecimal> changeToLeaf(
			HashMap<String, BigDecimal> crotches, String OrderNo) {
		// This local map hides the field only inside this method; getAllStdLeafQty still reads the
		// field Leaves.
		HashMap<String, BigDecimal> Leaves = new HashMap<String, BigDecimal>();
		String temp0;
		Iterator<String> iter = crotches.keySet().iterator();
		while (iter.hasNext()) {
			String temp = iter.next();
			temp0 = temp;
			if (temp.split(":")[1].equals("null")) {
				temp0 = temp.split(":")[0] + ":" + OrderNo;
			}
			sumQty(Leaves, (this.getAllStdLeafQty(temp0)), crotches.get(temp));
		}
		return Leaves;
	}

	/**
	 * Rebuilds the three lists from Parts, so it must run again after further insertRelat calls.
	 * The lookups use the "code:null" fallback, so "A:7" counts as having a father when "A:null"
	 * is some relation's son.
	 */
	public void searchRootAndLeaf() {
		Iterator<String> iter = Parts.iterator();
		Roots = new ArrayList<String>();
		Leaves = new ArrayList<String>();
		Crotches = new ArrayList<String>();
		String temp;
		while (iter.hasNext()) {
			temp = iter.next();
			if (searchStdBySon(temp).size() <= 0) {
				Roots.add(temp);
			} else {
				if (searchStdByFather(temp).size() <= 0) {
					Leaves.add(temp);
				} else {
					Crotches.add(temp);
				}
			}
		}
	}

	/**
	 * Depth-first colouring: 0 means unvisited, -1 means on the current path and 1 means finished.
	 * Only crotch sons are followed because roots and leaves cannot lie on a cycle. Reaching a -1
	 * node returns it as the cycle node. startNode must be a key of nodes.
	 */
	public String isCircle(HashMap<String, Integer> nodes, String startNode) {
		String expNode = null;
		if(nodes.get(startNode)==0){
			nodes.put(startNode, -1);
			if(!SonsMap.containsKey(startNode)){
				nodes.put(startNode,1);
			} else {
				Iterator<String> iter = SonsMap.get(startNode).keySet().iterator();
				while (iter.hasNext()){
					String temp = iter.next();
					if(!Crotches.contains(temp)){
						continue;
					}
					expNode = isCircle(nodes,temp);
					if(expNode!=null){
						break;
					}
				}
				// When a cycle is found, the nodes on it stay at -1, so a later search that
				// reaches one of them reports it again.
				if(expNode == null)
					nodes.put(startNode,1);
			}
		} else if(nodes.get(startNode) == -1){
			expNode = startNode;
		}
		return expNode;
	}

	/**
	 * Starts a search from every crotch still unvisited and collects one node per search that
	 * found a cycle. Example: B and C as sons of each other give a search from B that reaches C
	 * and then B while B is still -1, returning [B] or [C] depending on HashMap order.
	 */
	public ArrayList<String> findCircle() {
		ArrayList<String> expNodes = new ArrayList<String>();
		HashMap<String, Integer> nodes = new HashMap<String, Integer>();
		for (int i = 0;i<Crotches.size();i++){
			nodes.put(Crotches.get(i),0);
		}
		Iterator<String> iter = nodes.keySet().iterator();
		while (iter.hasNext()){
			String temp = iter.next();
			if(nodes.get(temp)==0){
				String expNode = isCircle(nodes,temp);
				if(expNode!=null){
					expNodes.add(expNode);
				}
			}
		}
		return expNodes;
	}
}
