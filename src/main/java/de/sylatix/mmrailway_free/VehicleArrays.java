/*
 * Builds the in-memory catalogs of a railway display: locomotives, the single cars that make up
 * composed multiple units, ordinary wagons, and trains described by text specs that name entries
 * of those catalogs. The constructor fills the loco, other-vehicle and wagon lists, while
 * AddTrains must run before any train method, because ListOfTrains, ListOfOtherTrains and
 * m_ListOfSelectedTrains stay null until then. Selection lives in each item's m_Selected flag;
 * CollectSelectedVehiclesAndCategories turns those flags into a list of selected loco indices,
 * which getNextLocoIndex draws from, and into counts on the application's country and type lists.
 * Every method after the constructor casts the stored Context to MMRailwayFreeApplication, so the
 * context passed in must be that application object.
 */
package de.sylatix.mmrailway_free;

import android.content.Context;

import java.util.ArrayList;
import java.util.Random;

/**
 * Catalog holder whose list positions act as vehicle identities, because getNextLocoIndex hands
 * out positions in ListOfLocos rather than the objects themselves.
 */
public class VehicleArrays {
	
	/**
	 * Kept for the vehicle constructors and cast to MMRailwayFreeApplication whenever preferences
	 * or category lists are needed; any other Context type makes those casts throw
	 * ClassCastException.
	 */
	private Context m_context;
	/**
	 * Filled by the constructor; its order defines the indices stored in m_ListOfSelectedLocos and
	 * returned by getNextLocoIndex.
	 */
	public ArrayList<Lokomotive> ListOfLocos = null;
	public ArrayList<Wagon> ListOfWaggons = null;
	/**
	 * Stays null until AddTrains runs, so getNTrains, SelectAll for trains and
	 * CollectSelectedVehiclesAndCategories throw NullPointerException before that call.
	 */
	public ArrayList<Zug> ListOfTrains = null;
	/**
	 * Also null until AddTrains; these entries carry only a loco spec and an empty wagon spec.
	 */
	public ArrayList<Zug> ListOfOtherTrains = null;
	/**
	 * Named cars looked up by the text specs of composed locos such as DB_401_OR, SJ_X31,
	 * SNCF_TGV_PSE_O and WESTBAHN_KISS.
	 */
	public ArrayList<Wagon> ListOfOtherVehicles = null;
	/**
	 * Snapshot of positions in ListOfLocos whose m_Selected was true at the last collection; it
	 * goes stale when flags change until CollectSelectedVehiclesAndCategories runs again.
	 */
	private ArrayList<Integer> m_ListOfSelectedLocos = null;
	/**
	 * Always equal to m_ListOfSelectedLocos.size() after a collection; it serves as the random
	 * bound and as the wrap limit of the sequential counter.
	 */
	private int m_nSelectedLocos = 0;
	/**
	 * Created in AddTrains and cleared on each collection, so it is null until AddTrains has run.
	 */
	private ArrayList<Integer> m_ListOfSelectedTrains = null;
	/**
	 * Reused for each multi-phase loco: it must be added to ListOfLocos before being reassigned,
	 * or the earlier loco would be lost.
	 */
	private Lokomotive newLocomotive = null;  // used to create locos with multiple animation phases
	
	
	/**
	 * Each catalog is built in its own try block, so an exception from one vehicle constructor
	 * stops only that list: entries added before the throw stay, the rest of that list is skipped,
	 * and the other lists are still built.
	 */
	public VehicleArrays(Context context){
		
		m_context = context;
		
		try {
			ListOfLocos = new ArrayList<Lokomotive>();
			// Created before any loco is constructed, so the selection list exists even if a
			// Lokomotive constructor throws partway through the list.
			m_ListOfSelectedLocos = new ArrayList<Integer>();	
			
			// Short form: a single drawable, an int after it and then country, type and one more
			// int; entries differ only in these values.
			ListOfLocos.add(new Lokomotive(m_context, 2011, 2016, "AGILIS_RS", R.string.agilis_regio_shuttle, R.drawable.agilis_regio_shuttle, 4, R.string.country_de, R.string.locotype_vt, 2));
			ListOfLocos.add(new Lokomotive(m_context, 2005, 2016, "BDZ_10", R.string.bdz_10, R.drawable.bdz_10, 2, R.string.country_bg, R.string.locotype_vt, 2));
			// Longer form with two extra drawable ids and a boolean after the country; the
			// DB_442_2 and MAV_5342 entries pass 0 for both drawables.
			ListOfLocos.add(new Lokomotive(m_context, 2003, 2016, "BLS_RE485", R.string.bls_re_485, R.drawable.bls_re_485, 0, R.string.country_ch, R.drawable.bls_re_485_sal, R.drawable.bls_re_485_sar, true, R.string.locotype_e, 4));
			ListOfLocos.add(new Lokomotive(m_context, 2000, 2005, "CFL_2100", R.string.cfl_2100, R.drawable.cfl_2100, 2, R.string.country_lu, R.string.locotype_vt, 2));
			// Multi-phase loco: the constructor gets the first frame, and each AddPhase call
			// appends one more drawable with its own number, giving five further frames here and
			// three for DB_260_AR.
			newLocomotive = new Lokomotive(m_context, 1949, 1975, "DB_064", R.string.db_064, R.drawable.db_064_0, 0, R.string.country_de, R.string.locotype_d, 2);
			newLocomotive.AddPhase(R.drawable.db_064_1, 6);
			newLocomotive.AddPhase(R.drawable.db_064_2, 6);
			newLocomotive.AddPhase(R.drawable.db_064_3, 6);
			newLocomotive.AddPhase(R.drawable.db_064_4, 6);
			newLocomotive.AddPhase(R.drawable.db_064_5, 6);
			// Only this entry gets an explicit direction before it is added; the others keep
			// whatever the Lokomotive constructor sets.
			newLocomotive.setDirection(MMRailway.DIRECTION_LEFT);
			ListOfLocos.add(newLocomotive);
			ListOfLocos.add(new Lokomotive(m_context, 1997, 2016, "DB_101_VR", R.string.db_101_verkehrsrot, R.drawable.db_101_verkehrsrot, 0, R.string.country_de, R.drawable.db_101_sal, R.drawable.db_101_sar, true, R.string.locotype_e, 1));
			ListOfLocos.add(new Lokomotive(m_context, 1977, 2013, "DB_103_1_RBSE", R.string.db_103_1_rb_sr_einholm, R.drawable.db_103_1_rb_sr_einholm, 0, R.string.country_de, R.drawable.db_103_1_einholm_sal, R.drawable.db_103_1_einholm_sar, true, R.string.locotype_e, 1));
			ListOfLocos.add(new Lokomotive(m_context, 1964, 1975, "DB_110_BF_BS", R.string.db_110_buef_blau_silber_lbs, R.drawable.db_110_buef_blau_silber_lbs, 0, R.string.country_de, R.drawable.db_110_blau_silber_sal, R.drawable.db_110_blau_silber_sar, true, R.string.locotype_e, 1));
			ListOfLocos.add(new Lokomotive(m_context, 1974, 2003, "DB_111_OB_SCH", R.string.db_111_ozeanblau_beige, R.drawable.db_111_ozeanblau_beige, 0, R.string.country_de, R.drawable.db_111_ozeanblau_beige_sal, R.drawable.db_111_ozeanblau_beige_sar, true, R.string.locotype_e, 3));
			ListOfLocos.add(new Lokomotive(m_context, 1999, 2016, "DB_120_VR", R.string.db_120_verkehrsrot, R.drawable.db_120_verkehrsrot, 0, R.string.country_de, R.drawable.db_120_verkehrsrot_sal, R.drawable.db_120_verkehrsrot_sar, true, R.string.locotype_e, 5));
			ListOfLocos.add(new Lokomotive(m_context, 1994, 2005, "DB_143_BR", R.string.db_143_bordeauxrot, R.drawable.db_143_bordeauxrot, 0, R.string.country_de, R.drawable.db_143_bordeauxrot_sal, R.drawable.db_143_bordeauxrot_sar, true, R.string.locotype_e, 7));
			ListOfLocos.add(new Lokomotive(m_context, 1997, 2016, "DB_143_VR", R.string.db_143_verkehrsrot, R.drawable.db_143_verkehrsrot, 0, R.string.country_de, R.drawable.db_143_verkehrsrot_sal, R.drawable.db_143_verkehrsrot_sar, true, R.string.locotype_e, 2));
			ListOfLocos.add(new Lokomotive(m_context, 2005, 2016, "DB_146_2_DB", R.string.db_146_2, R.drawable.db_146_2, 0, R.string.country_de, R.drawable.db_146_2_sal, R.drawable.db_146_2_sar, true, R.string.locotype_e, 2));
			ListOfLocos.add(new Lokomotive(m_context, 1988, 2003, "DB_150_OR", R.string.db_150_orientrot, R.drawable.db_150_orientrot, 0, R.string.country_de, R.drawable.db_150_orientrot_sal, R.drawable.db_150_orientrot_sar, true, R.string.locotype_e, 4));
			ListOfLocos.add(new Lokomotive(m_context, 1994, 2004, "DB_155_BR", R.string.db_155_bordeauxrot, R.drawable.db_155_bordeauxrot, 0, R.string.country_de, R.drawable.db_155_bordeauxrot_sal, R.drawable.db_155_bordeauxrot_sar, true, R.string.locotype_e, 4));
			ListOfLocos.add(new Lokomotive(m_context, 1970, 1980, "DB_210_AR", R.string.db_210_altrot, R.drawable.db_210_altrot, 0, R.string.country_de, R.string.locotype_v, 5));
			ListOfLocos.add(new Lokomotive(m_context, 1958, 2001, "DB_211_AR", R.string.db_211_altrot, R.drawable.db_211_altrot, 0, R.string.country_de, R.string.locotype_v, 6));
			ListOfLocos.add(new Lokomotive(m_context, 1984, 2005, "DB_218_OBH", R.string.db_218_ozeanblau_beige_abgashutzen, R.drawable.db_218_ozeanblau_beige_abgashutzen, 0, R.string.country_de, R.string.locotype_v, 7));
			ListOfLocos.add(new Lokomotive(m_context, 1987, 2005, "DB_218_OR", R.string.db_218_orientrot, R.drawable.db_218_orientrot, 0, R.string.country_de, R.string.locotype_v, 7));
			newLocomotive = new Lokomotive(m_context, 1956, 1982, "DB_260_AR", R.string.db_260_altrot, R.drawable.db_260_altrot_0, 0, R.string.country_de, R.string.locotype_v, 8);
			newLocomotive.AddPhase(R.drawable.db_260_altrot_1, 8);
			newLocomotive.AddPhase(R.drawable.db_260_altrot_2, 8);
			newLocomotive.AddPhase(R.drawable.db_260_altrot_3, 8);
			ListOfLocos.add(newLocomotive);
			// Composed loco: a text spec replaces the drawable, with car names joined by '+' and
			// '!' modifiers after a name; every name here matches a car registered in
			// ListOfOtherVehicles, so renaming a car there also means changing this string.
			ListOfLocos.add(new Lokomotive(m_context, 1991, 1999, "DB_401_OR", R.string.db_401, "DB_401_5_OR!&SAB+DB_801_OR!*3+DB_804_OR+DB_803_OR+DB_802_OR!*6-7+DB_401_0_OR!&SAB", R.string.country_de, R.string.locotype_et, 1));
			ListOfLocos.add(new Lokomotive(m_context, 2011, 2016, "DB_442_2_SN", R.string.db_442_2_s_bahn_nuernberg, R.drawable.db_442_2_s_bahn_nuernberg, 2, R.string.country_de, 0, 0, true, R.string.locotype_et, 2));
			ListOfLocos.add(new Lokomotive(m_context, 1992, 2001, "DB_610_RG", R.string.db_610_regionalbahngruen, R.drawable.db_610_regionalbahngruen, 0, R.string.country_de, R.string.locotype_vt, 2));
			ListOfLocos.add(new Lokomotive(m_context, 1997, 2014, "DB_610_VR", R.string.db_610_verkehrsrot, R.drawable.db_610_verkehrsrot, 0, R.string.country_de, R.string.locotype_vt, 2));
			ListOfLocos.add(new Lokomotive(m_context, 1977, 2013, "DB_704", R.string.db_704, R.drawable.db_704, 1, R.string.country_de, R.string.locotype_vt, 8));
			ListOfLocos.add(new Lokomotive(m_context, 1992, 1994, "DR_229_OR", R.string.dr_229_orientrot, R.drawable.dr_229_orientrot, 0, R.string.country_de, R.string.locotype_v, 7));
			ListOfLocos.add(new Lokomotive(m_context, 1978, 1980, "DSB_MR+MR", R.string.dsb_mr_mr_rot, R.drawable.dsb_mr_mr_rot, 2, R.string.country_dk, R.string.locotype_vt, 2));
			ListOfLocos.add(new Lokomotive(m_context, 1997, 2015, "FS_ALN_663_G", R.string.fs_aln_663, R.drawable.fs_aln_663_gruen, 3, R.string.country_it, R.string.locotype_vt, 2));
			ListOfLocos.add(new Lokomotive(m_context, 2007, 2016, "MAV_5342", R.string.mav_5342, R.drawable.mav_5342, 2, R.string.country_hu, 0, 0, true, R.string.locotype_et, 2));
			ListOfLocos.add(new Lokomotive(m_context, 1981, 1996, "NS_DH2_1", R.string.ns_dh2_1, R.drawable.ns_dh2_1, 1, R.string.country_nl, R.string.locotype_vt, 2));
			ListOfLocos.add(new Lokomotive(m_context, 1984, 2013, "NSB_BM92", R.string.nsb_bm92, R.drawable.nsb_bm92, 2, R.string.country_no, R.string.locotype_vt, 2));
			ListOfLocos.add(new Lokomotive(m_context, 2001, 2016, "ÖBB_1016_Ö", R.string.oebb_1016_oebb, R.drawable.oebb_1016_oebb, 0, R.string.country_at, R.drawable.oebb_1016_sal, R.drawable.oebb_1016_sar, true, R.string.locotype_e, 5));
			ListOfLocos.add(new Lokomotive(m_context, 1972, 1997, "SBB_RE44_1_2_TEE", R.string.sbb_re_4_4_i_2_tee, R.drawable.sbb_re_4_4_i_2_tee, 0, R.string.country_ch, R.drawable.sbb_re_4_4_i_2_sal, R.drawable.sbb_re_4_4_i_2_sar, true, R.string.locotype_e, 1));
			ListOfLocos.add(new Lokomotive(m_context, 1992, 2015, "SBB_RE460_R", R.string.sbb_re_460_rot, R.drawable.sbb_re_460_rot, 0, R.string.country_ch, R.drawable.sbb_re_460_sal, R.drawable.sbb_re_460_sar, true, R.string.locotype_e, 5));
			// This spec holds two '+' sequences separated by ';', the second being the first one
			// written twice.
			ListOfLocos.add(new Lokomotive(m_context, 2000, 2016, "SJ_X31", R.string.sj_x31, "SJ_X31_L+SJ_X31_M+SJ_X31_R;SJ_X31_L+SJ_X31_M+SJ_X31_R+SJ_X31_L+SJ_X31_M+SJ_X31_R", R.string.country_se, R.string.locotype_et, 1));
			ListOfLocos.add(new Lokomotive(m_context, 1981, 2003, "SNCF_TGV_PSE_O", R.string.sncf_tgv_pse, "SNCF_TGV_PSE_TK_L_O+SNCF_TGV_PSE_EW_L_O+SNCF_TGV_PSE_MW_B_O!*3+SNCF_TGV_PSE_MW_WR_O+SNCF_TGV_PSE_MW_A_O!*2+SNCF_TGV_PSE_EW_R_O+SNCF_TGV_PSE_TK_R_O;SNCF_TGV_PSE_TK_L_O!&SAB+SNCF_TGV_PSE_EW_L_O+SNCF_TGV_PSE_MW_B_O!*3+SNCF_TGV_PSE_MW_WR_O+SNCF_TGV_PSE_MW_A_O!*2+SNCF_TGV_PSE_EW_R_O+SNCF_TGV_PSE_TK_R_O!&SAN+SNCF_TGV_PSE_TK_L_O!&SAN+SNCF_TGV_PSE_EW_L_O+SNCF_TGV_PSE_MW_B_O!*3+SNCF_TGV_PSE_MW_WR_O+SNCF_TGV_PSE_MW_A_O!*2+SNCF_TGV_PSE_EW_R_O+SNCF_TGV_PSE_TK_R_O!&SAB", R.string.country_fr, R.string.locotype_et, 1));
			ListOfLocos.add(new Lokomotive(m_context, 1999, 2016, "SNCF_X73500", R.string.sncf_x73500, R.drawable.sncf_x73500, 3, R.string.country_fr, R.string.locotype_vt, 2));
			ListOfLocos.add(new Lokomotive(m_context, 2011, 2016, "WESTBAHN_KISS", R.string.westbahn_kiss, "WESTBAHN_KISS_600+WESTBAHN_KISS_500+WESTBAHN_KISS_400+WESTBAHN_KISS_300+WESTBAHN_KISS_200+WESTBAHN_KISS_100", R.string.country_at, R.string.locotype_et, 1));
		} catch (Exception e) {}
		
		try {
			// Single cars used in the compositions of the multiple units above
			ListOfOtherVehicles = new ArrayList<Wagon>();
			// Head car of DB_401_OR supplies only the first extra drawable (the second is 0),
			// while the tail car DB_401_0_OR does the reverse; the TGV and KISS end cars follow
			// the same pattern.
			ListOfOtherVehicles.add(new Wagon(m_context, "DB_401_5_OR", R.string.db_401_5_orientrot, R.drawable.db_401_5_orientrot, R.drawable.db_401_5_sal, 0, true));
			ListOfOtherVehicles.add(new Wagon(m_context, "DB_801_OR", R.string.db_801_orientrot, R.drawable.db_801_orientrot, false));
			ListOfOtherVehicles.add(new Wagon(m_context, "DB_802_OR", R.string.db_802_orientrot, R.drawable.db_802_orientrot, false));
			ListOfOtherVehicles.add(new Wagon(m_context, "DB_803_OR", R.string.db_803_orientrot, R.drawable.db_803_orientrot, false));
			ListOfOtherVehicles.add(new Wagon(m_context, "DB_804_OR", R.string.db_804_orientrot, R.drawable.db_804_orientrot, false));
			ListOfOtherVehicles.add(new Wagon(m_context, "DB_401_0_OR", R.string.db_401_0_orientrot, R.drawable.db_401_0_orientrot, 0, R.drawable.db_401_0_sar, true));
			
			// Short form without extra drawables; only the middle car of SJ_X31 uses the form with
			// both extra drawables.
			ListOfOtherVehicles.add(new Wagon(m_context, "SJ_X31_L", R.string.sj_x31_contessa_l, R.drawable.sj_x31_contessa_l, true));
			ListOfOtherVehicles.add(new Wagon(m_context, "SJ_X31_M", R.string.sj_x31_contessa_m, R.drawable.sj_x31_contessa_m, R.drawable.sj_x31_contessa_m_sal, R.drawable.sj_x31_contessa_m_sar, false));
			ListOfOtherVehicles.add(new Wagon(m_context, "SJ_X31_R", R.string.sj_x31_contessa_r, R.drawable.sj_x31_contessa_r, true));
			
			ListOfOtherVehicles.add(new Wagon(m_context, "SNCF_TGV_PSE_TK_L_O", R.string.sncf_tgv_pse, R.drawable.sncf_tgv_pse_tk_l_orange, R.drawable.sncf_tgv_pse_tk_l_sal, 0, true));
			ListOfOtherVehicles.add(new Wagon(m_context, "SNCF_TGV_PSE_EW_L_O", R.string.sncf_tgv_pse, R.drawable.sncf_tgv_pse_ew_l_orange, false));
			ListOfOtherVehicles.add(new Wagon(m_context, "SNCF_TGV_PSE_MW_B_O", R.string.sncf_tgv_pse, R.drawable.sncf_tgv_pse_mw_b_orange, false));
			ListOfOtherVehicles.add(new Wagon(m_context, "SNCF_TGV_PSE_MW_WR_O", R.string.sncf_tgv_pse, R.drawable.sncf_tgv_pse_mw_wr_orange, false));
			ListOfOtherVehicles.add(new Wagon(m_context, "SNCF_TGV_PSE_MW_A_O", R.string.sncf_tgv_pse, R.drawable.sncf_tgv_pse_mw_a_orange, false));
			ListOfOtherVehicles.add(new Wagon(m_context, "SNCF_TGV_PSE_EW_R_O", R.string.sncf_tgv_pse, R.drawable.sncf_tgv_pse_ew_r_orange, false));
			ListOfOtherVehicles.add(new Wagon(m_context, "SNCF_TGV_PSE_TK_R_O", R.string.sncf_tgv_pse, R.drawable.sncf_tgv_pse_tk_r_orange, 0, R.drawable.sncf_tgv_pse_tk_r_sar, true));
			
			ListOfOtherVehicles.add(new Wagon(m_context, "WESTBAHN_KISS_100", R.string.westbahn_kiss_100, R.drawable.westbahn_kiss_100, 0, R.drawable.westbahn_kiss_100_sar, false));
			ListOfOtherVehicles.add(new Wagon(m_context, "WESTBAHN_KISS_200", R.string.westbahn_kiss_200, R.drawable.westbahn_kiss_200, true));
			ListOfOtherVehicles.add(new Wagon(m_context, "WESTBAHN_KISS_300", R.string.westbahn_kiss_300, R.drawable.westbahn_kiss_300, true));
			ListOfOtherVehicles.add(new Wagon(m_context, "WESTBAHN_KISS_400", R.string.westbahn_kiss_400, R.drawable.westbahn_kiss_400, true));
			ListOfOtherVehicles.add(new Wagon(m_context, "WESTBAHN_KISS_500", R.string.westbahn_kiss_500, R.drawable.westbahn_kiss_500, true));
			ListOfOtherVehicles.add(new Wagon(m_context, "WESTBAHN_KISS_600", R.string.westbahn_kiss_600, R.drawable.westbahn_kiss_600, R.drawable.westbahn_kiss_600_sal, 0, false));
		} catch (Exception e) {}
		
		try {
			// Wagon names here are the ones the wagon specs in AddTrains refer to, so they must
			// stay in step with those strings.
			ListOfWaggons = new ArrayList<Wagon>();
			
			ListOfWaggons.add(new Wagon(m_context, "DB_ABM_223_G", R.string.db_abm_223_gruen, R.drawable.db_abm_223_gruen, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_ABN_703_OB", R.string.db_abn_703_silber_ozeanblau, R.drawable.db_abn_703_silber_ozeanblau, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_AIM_260_IR", R.string.db_aim_260_ir_blau, R.drawable.db_aim_260_ir_blau, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_AM_202_B", R.string.db_am_202_blau, R.drawable.db_am_202_blau, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_APMZ_121_RBS", R.string.db_apmz_121_rot_beige_s, R.drawable.db_apmz_121_rot_beige_s, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_APMZ_125_W", R.string.db_apmz_125_weiss, R.drawable.db_apmz_125_weiss, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_ARBUIMZ_262_IR_R", R.string.db_arbuimz_262_ir_blau_r, R.drawable.db_arbuimz_262_ir_blau_r, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_ARKIMBZ_266_L", R.string.db_arkimbz_266_weiss_l, R.drawable.db_arkimbz_266_weiss_l, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_AVMZ_111_RBS", R.string.db_avmz_111_rot_beige_s, R.drawable.db_avmz_111_rot_beige_s, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_AVMZ_111_W", R.string.db_avmz_111_weiss, R.drawable.db_avmz_111_weiss, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_BDMS_273_G", R.string.db_bdms_273_gruen, R.drawable.db_bdms_273_gruen, false));
			// The trailing boolean is true only for some entries, such as this driving car and the
			// tank wagons at the end of the list.
			ListOfWaggons.add(new Wagon(m_context, "DB_BDNF_735_OB", R.string.db_bdnf_735_ozeanblau_beige_r, R.drawable.db_bdnf_735_ozeanblau_beige_r, true));
			ListOfWaggons.add(new Wagon(m_context, "DB_BIM_263_IR", R.string.db_bim_263_ir_blau, R.drawable.db_bim_263_ir_blau, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_BM_232_G", R.string.db_bm_232_gruen, R.drawable.db_bm_232_gruen, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_BM_234_G", R.string.db_bm_234_gruen, R.drawable.db_bm_234_gruen, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_BN_719_OB", R.string.db_bn_719_silber_ozeanblau, R.drawable.db_bn_719_silber_ozeanblau, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_BPMBDZF_296_3", R.string.db_bpmbdzf_296_3_weiss, R.drawable.db_bpmbdzf_296_3_weiss, true));
			ListOfWaggons.add(new Wagon(m_context, "DB_BPMZ_294_W", R.string.db_bpmz_294_weiss, R.drawable.db_bpmz_294_weiss, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_DMS_902_G", R.string.db_dms_902_gruen, R.drawable.db_dms_902_gruen, false));
			
			ListOfWaggons.add(new Wagon(m_context, "DB_DABZ_755_RG", R.string.db_dabz_755_regionalbahngruen, R.drawable.db_dabz_755_regionalbahngruen, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_DBZ_750_RG", R.string.db_dbz_750_regionalbahngruen, R.drawable.db_dbz_750_regionalbahngruen, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_DBBZFA_761_RG_R", R.string.db_dbbzfa_761_regionalbahngruen_r, R.drawable.db_dbbzfa_761_regionalbahngruen_r, false));
			
			ListOfWaggons.add(new Wagon(m_context, "DB_DBPZA_780_RE", R.string.db_dbpza_780_regio, R.drawable.db_dbpza_780_regio, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_DABPZA_785_RE", R.string.db_dabpza_785_regio, R.drawable.db_dabpza_785_regio, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_DBPBZFA_766_RE_R", R.string.db_dbpbzfa_766_regio_r, R.drawable.db_dbpbzfa_766_regio_r, true));
			ListOfWaggons.add(new Wagon(m_context, "DB_WR4UEM_64", R.string.db_wr4uem_64, R.drawable.db_wr4uem_64, false));
			
			ListOfWaggons.add(new Wagon(m_context, "DB_ABX_791_REGIO", R.string.db_abx_791_regio, R.drawable.db_abx_791_regio, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_BX_794_REGIO", R.string.db_bx_794_regio, R.drawable.db_bx_794_regio, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_BXF_796_REGIO", R.string.db_bxf_796_l_regio, R.drawable.db_bxf_796_l_regio, true));
			
			ListOfWaggons.add(new Wagon(m_context, "DB_B3YG_L", R.string.db_b3yg_l, R.drawable.db_b3yg_l, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_BD3YG", R.string.db_bd3yg, R.drawable.db_bd3yg, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_ABYG_501", R.string.db_abyg_501, R.drawable.db_abyg_501, false));
			ListOfWaggons.add(new Wagon(m_context, "DB_ABYG_503", R.string.db_abyg_503, R.drawable.db_abyg_503, false));
			
			ListOfWaggons.add(new Wagon(m_context, "ÖBB_ABMZ_G", R.string.oebb_abmz_grau, R.drawable.oebb_abmz_grau, false));
			ListOfWaggons.add(new Wagon(m_context, "ÖBB_ADMPSZ_G", R.string.oebb_admpsz_grau, R.drawable.oebb_admpsz_grau, false));
			ListOfWaggons.add(new Wagon(m_context, "ÖBB_AMZ_G", R.string.oebb_amz_grau, R.drawable.oebb_amz_grau, false));
			ListOfWaggons.add(new Wagon(m_context, "ÖBB_BMPZ_G", R.string.oebb_bmpz_grau, R.drawable.oebb_bmpz_grau, false));
			ListOfWaggons.add(new Wagon(m_context, "ÖBB_BMZ_FIAT_G", R.string.oebb_bmz_grau_fiat, R.drawable.oebb_bmz_grau_fiat, false));
			ListOfWaggons.add(new Wagon(m_context, "ÖBB_BMZ_SGP_G", R.string.oebb_bmz_grau_sgp, R.drawable.oebb_bmz_grau_sgp, false));
			ListOfWaggons.add(new Wagon(m_context, "ÖBB_WRMZ_G", R.string.oebb_wrmz_grau, R.drawable.oebb_wrmz_grau, false));
			
			ListOfWaggons.add(new Wagon(m_context, "SBB_WRTM_134_R", R.string.sbb_wrtm_134_rot, R.drawable.sbb_wrtm_134_rot, false));
			ListOfWaggons.add(new Wagon(m_context, "SBB_WRTM_134_RB", R.string.sbb_wrtm_134_rot_beige, R.drawable.sbb_wrtm_134_rot_beige, false));
			
			ListOfWaggons.add(new Wagon(m_context, "G_DB_EAOS_BR", R.string.g_db_eaos_051_braun, R.drawable.g_db_eaos_051_braun, false));
			ListOfWaggons.add(new Wagon(m_context, "G_DB_EAOS_VR_C", R.string.g_db_eaos_051_dbcargo, R.drawable.g_db_eaos_051_dbcargo, false));
			ListOfWaggons.add(new Wagon(m_context, "G_DB_EAOS_VR_R", R.string.g_db_eaos_051_railion, R.drawable.g_db_eaos_051_railion, false));
			ListOfWaggons.add(new Wagon(m_context, "G_DB_EAOS_VR_L", R.string.g_db_eaos_051_dblogistics, R.drawable.g_db_eaos_051_dblogistics, false));
			
			ListOfWaggons.add(new Wagon(m_context, "G_EVA_ZAS", R.string.g_eva_zas, R.drawable.g_eva_zas, true));
			ListOfWaggons.add(new Wagon(m_context, "G_GATX_ZANS_95", R.string.g_gatx_zans_95, R.drawable.g_gatx_zans_95, true));
			ListOfWaggons.add(new Wagon(m_context, "G_VTG_ZAS4", R.string.g_vtg_zas4, R.drawable.g_vtg_zas4, true));
		} catch (Exception e) {}
	}
	
	/**
	 * Creates both train lists from scratch; calling it again replaces every Zug object and so
	 * drops any m_Selected flags set on the old ones.
	 */
	public void AddTrains() {
		try {
			ListOfTrains = new ArrayList<Zug>();
			m_ListOfSelectedTrains = new ArrayList<Integer>();
			
			// Zug arguments after the name are a string id, country codes joined by ';', an int, a
			// loco spec with '|' between alternatives and '+' joining locos, and a wagon spec
			// using '+', '!' modifiers and '[a|b]' groups; loco names refer to ListOfLocos entries
			// and wagon names to ListOfWaggons entries.
			ListOfTrains.add(new Zug(m_context, 1954, 1985, "DB_3YG_K", R.string.db_3yg_kurz, "DE", 2, "DB_064!&LSL|DB_211_AR", "[DB_ABYG_501|DB_ABYG_503]!*0-1+DB_B3YG_L+DB_BD3YG"));
			ListOfTrains.add(new Zug(m_context, 1975, 2006, "DB_N4", R.string.db_n4, "DE", 2, "DB_111_OB_SCH!&LSL|DB_143_BR!&LSL|DB_211_AR!&LSL|DB_218_OBH!&LSL", "DB_BN_719_OB!*0-2+DB_ABN_703_OB+DB_BN_719_OB!*0-1+DB_BDNF_735_OB"));
			ListOfTrains.add(new Zug(m_context, 1997, 2013, "DB_S6", R.string.db_s6, "DE", 2, "DB_143_VR!&LSR", "DB_BXF_796_REGIO+DB_BX_794_REGIO!*0-1+DB_ABX_791_REGIO+DB_BX_794_REGIO"));
			ListOfTrains.add(new Zug(m_context, 1955, 1985, "DB_D3", R.string.db_d3, "DE", 1, "DB_110_BF_BS|DB_210_AR|DB_218_OBH!*2|DB_218_OBH", "[DB_BDMS_273_G|DB_DMS_902_G]+DB_ABM_223_G+[DB_BM_232_G|DB_BM_234_G]!*1-2+DB_WR4UEM_64+DB_AM_202_B+[DB_BM_232_G|DB_BM_234_G]!*1-2"));
			ListOfTrains.add(new Zug(m_context, 1993, 2002, "DB_DS_RE1_RG", R.string.db_ds_re1_rg, "DE", 2, "DB_111_OB_SCH!&LSL", "DB_DBZ_750_RG!*1-2+DB_DABZ_755_RG+DB_DBZ_750_RG!*1-2+DB_DBBZFA_761_RG_R"));
			ListOfTrains.add(new Zug(m_context, 2004, 2013, "DB_DS_RE160_T", R.string.db_ds_re160tief, "DE", 2, "DB_146_2_DB!&LSL", "DB_DABPZA_785_RE+DB_DBPZA_780_RE!*3+DB_DBPBZFA_766_RE_R"));
			// Two country codes here, so getNCountries reports two and both are passed to
			// addCountry during collection.
			ListOfTrains.add(new Zug(m_context, 1961, 1977, "DB_TEE_BAVARIA", R.string.db_tee_bavaria, "DE;CH", 1, "DB_210_AR|SBB_RE44_1_2_TEE", "DB_AVMZ_111_RBS!*1-2+[SBB_WRTM_134_R|SBB_WRTM_134_RB|SBB_WRTM_134_RB]+DB_APMZ_121_RBS"));
			ListOfTrains.add(new Zug(m_context, 1988, 2002, "DB_IR5", R.string.db_ir5, "DE", 1, "DB_103_1_RBSE|DB_111_OB_SCH|DB_218_OR|DB_218_OR|DB_218_OBH|DR_229_OR", "DB_AIM_260_IR+DB_ARBUIMZ_262_IR_R+DB_BIM_263_IR!*3-5"));
			ListOfTrains.add(new Zug(m_context, 2002, 2013, "DB_ICWZ7", R.string.db_ic7wz, "DE", 1, "DB_101_VR!&LSR|DB_120_VR!&LSR", "DB_BPMBDZF_296_3+DB_BPMZ_294_W!*3-4+DB_ARKIMBZ_266_L+DB_AVMZ_111_W+DB_APMZ_125_W"));
			
			ListOfTrains.add(new Zug(m_context, 2003, 2013, "ÖBB_IC7", R.string.oebb_ic7, "AT", 1, "DB_101_VR|ÖBB_1016_Ö", "ÖBB_ADMPSZ_G+ÖBB_AMZ_G+ÖBB_WRMZ_G+ÖBB_ABMZ_G!*0-1+[ÖBB_BMPZ_G|ÖBB_BMZ_FIAT_G|ÖBB_BMZ_SGP_G]!*5-7"));
			// Some loco alternatives join two locos with '+', such as DB_218_OR+DB_218_OR.
			ListOfTrains.add(new Zug(m_context, 1979, 2013, "D_G_E", R.string.d_g_e, "DE", 4, "BLS_RE485|DB_218_OR+DB_218_OR|DB_218_OR|DB_155_BR|SBB_RE460_R", "[G_DB_EAOS_BR|G_DB_EAOS_VR_C|G_DB_EAOS_VR_R|G_DB_EAOS_VR_L]!*10-16"));
			ListOfTrains.add(new Zug(m_context, 1990, 2013, "D_G_Z56", R.string.d_g_z56, "AT;CH;DE", 4, "BLS_RE485|DB_150_OR|DB_150_OR+DB_150_OR|DB_155_BR|DB_218_OR+DB_218_OBH|DB_218_OBH+DB_218_OR|ÖBB_1016_Ö|SBB_RE460_R", "[G_EVA_ZAS|G_GATX_ZANS_95|G_VTG_ZAS4]!*10-15"));
			// The whole wagon spec is a single bracket group, and one of its alternatives carries
			// its own '!' modifier.
			ListOfTrains.add(new Zug(m_context, 1956, 1982, "D_R3", R.string.db_r3, "DE", 8, "DB_260_AR!&LSL", "[DB_BDMS_273_G|DB_DMS_902_G|G_DB_EAOS_BR!*1-3]"));
		} catch (Exception e) {}
		
		try {
			// Entries here pass an empty string as the wagon spec, so they consist only of their
			// loco alternatives.
			ListOfOtherTrains = new ArrayList<Zug>();
			ListOfOtherTrains.add(new Zug(m_context, 1982, 2001, "DB_610_RG", R.string.db_610_rg, "DE", 2, "DB_610_RG|DB_610_RG|DB_610_RG|DB_610_RG|DB_610_RG|DB_610_RG!*2|DB_610_RG!*2|DB_610_RG!*2|DB_610_RG+DB_610_VR|DB_610_RG!*3|DB_610_RG+DB_610_RG+DB_610_VR", ""));
			ListOfOtherTrains.add(new Zug(m_context, 1997, 2013, "DB_610_VR", R.string.db_610_vr, "DE", 2, "DB_610_VR|DB_610_VR|DB_610_VR|DB_610_VR|DB_610_VR|DB_610_VR!*2|DB_610_VR!*2|DB_610_VR!*2|DB_610_VR+DB_610_RG|DB_610_VR!*3|DB_610_VR+DB_610_VR+DB_610_RG", ""));
		} catch (Exception e) {}
	}
	
	/**
	 * Count getters read size() directly and throw NullPointerException if their list has not been
	 * built yet.
	 */
	public int getNLocos() {
		return ListOfLocos.size();
	}
	
	public int getNOthers() {
		return ListOfOtherVehicles.size();
	}
	
	public int getNWaggons() {
		return ListOfWaggons.size();
	}
	
	public int getNTrains() {
		return ListOfTrains.size();
	}
	
	/**
	 * Needs AddTrains first, like getNTrains.
	 */
	public int getNOtherTrains() {
		return ListOfOtherTrains.size();
	}
	
	/**
	 * Rebuilds the selected-loco snapshot and the application's per-category selection state; it
	 * requires AddTrains to have run, since it clears m_ListOfSelectedTrains and walks
	 * ListOfTrains.
	 */
	public void CollectSelectedVehiclesAndCategories() {
		// Scan the loco list for selected locos
		m_nSelectedLocos = 0;
		// Cleared and counter zeroed together so m_nSelectedLocos matches the list size after the
		// loop.
		m_ListOfSelectedLocos.clear();
		m_ListOfSelectedTrains.clear();
		
		// This is used to remove all preselected flags (icons behind selected items)
		ResetCountryAndTypeList();
		
		//---Fill the Preselected fields for icons---
		for (int i=0; i<ListOfLocos.size(); i++) {
			// Stores the index i rather than the loco, so the result of getNextLocoIndex can be
			// used directly with ListOfLocos.get.
			if (ListOfLocos.get(i).m_Selected) {
				m_ListOfSelectedLocos.add(i);
				m_nSelectedLocos++;
			}
			// This is needed to display small flags behind selected countries, locotypes or traintypes
			((MMRailwayFreeApplication) m_context).addCountry(ListOfLocos.get(i).getCountryID(), ListOfLocos.get(i).m_Selected);
			((MMRailwayFreeApplication) m_context).addLocoType(ListOfLocos.get(i).getLocoType(), ListOfLocos.get(i).m_Selected);
		}
		
		// ..and for trains
		for (int i=0; i<ListOfTrains.size(); i++) {
			// A train reports each of its countries separately, so a train listed for DE and CH
			// adds to both.
			for (int j=0; j<ListOfTrains.get(i).getNCountries(); j++) {
				((MMRailwayFreeApplication) m_context).addCountry(ListOfTrains.get(i).getCountryID(j), ListOfTrains.get(i).m_Selected);
			}
			((MMRailwayFreeApplication) m_context).addTrainType(ListOfTrains.get(i).getTrainType(), ListOfTrains.get(i).getStringID(), ListOfTrains.get(i).m_Selected);
		}
	}
	
	/**
	 * Returns a position in ListOfLocos, or -1 when nothing can be chosen; it relies on the
	 * snapshot from the last collection, not on current m_Selected flags.
	 */
	public int getNextLocoIndex(Random rand) {
		// This function returns the loco number that needs to be created according to the preopted loco sequence and the selected locos
		
		int ReturnValue = -1;
		// Read on each call, so a change to the sequence preference takes effect on the next pick;
		// any value other than LOCOSEQUENCE_RANDOM takes the sequential branch.
		int LocoSequence = ((MMRailwayFreeApplication) m_context).m_Preferences.m_LocoSequence;
		
		if (LocoSequence == MMRailway.LOCOSEQUENCE_RANDOM) {
			// Random sequence
			if (m_nSelectedLocos > 0) {
				// nextInt needs a positive bound, which the guard ensures; with selected indices
				// [3, 7, 12] and nextInt(3) returning 1, the result is 7.
				ReturnValue = m_ListOfSelectedLocos.get(rand.nextInt(m_nSelectedLocos));
				
			} else {
				 ReturnValue = -1;
			}
			
		} else {
			// Sequence all locos
			((MMRailwayFreeApplication) m_context).m_Preferences.m_LastSelectedLoco++;
			// The counter lives in the preferences object, so it persists between calls and wraps
			// when it reaches the count: with three selected and a last value of 2, it becomes 3,
			// wraps to 0 and returns the first selected index.
			if (((MMRailwayFreeApplication) m_context).m_Preferences.m_LastSelectedLoco >= m_nSelectedLocos) {
				((MMRailwayFreeApplication) m_context).m_Preferences.m_LastSelectedLoco = 0;
			}
			// With no selected locos, the counter wraps to 0 and fails the size check, giving -1;
			// a negative stored value also fails here and rises by one per call until it reaches
			// 0.
			if ((((MMRailwayFreeApplication) m_context).m_Preferences.m_LastSelectedLoco >= 0) &&
				(((MMRailwayFreeApplication) m_context).m_Preferences.m_LastSelectedLoco < m_ListOfSelectedLocos.size())) ReturnValue = m_ListOfSelectedLocos.get(((MMRailwayFreeApplication) m_context).m_Preferences.m_LastSelectedLoco);
			
		}

		// Random mode returns the initial -1 when no loco is selected.
		return ReturnValue;
	}
	
	/**
	 * Computes the earliest start and latest end over all locos and over selected locos only; with
	 * the full constructor list, the overall range is 1949 to 2016.
	 */
	public void ReadOperationTimes() {
		// This function reads all operation times from the locos in the list and store the start and stop in the preferences object
		
		int YearAbsMin = 99999;
		int YearAbsMax = 0;
		// Selected bounds start from the same sentinels, so with no selected loco they stay
		// unchanged and are not written.
		int YearSelMin = YearAbsMin;
		int YearSelMax = YearAbsMax;
		
		for (int i=0; i<ListOfLocos.size(); i++) {
			Lokomotive lok = ListOfLocos.get(i);
			if (lok.getOpTimeFrom() < YearAbsMin) YearAbsMin = lok.getOpTimeFrom();
			if (lok.getOpTimeTo() > YearAbsMax) YearAbsMax = lok.getOpTimeTo();
			// A selected loco such as DB_064 alone would give a selected range of 1949 to 1975.
			if (lok.m_Selected) {
				if (lok.getOpTimeFrom() < YearSelMin) YearSelMin = lok.getOpTimeFrom();
				if (lok.getOpTimeTo() > YearSelMax) YearSelMax = lok.getOpTimeTo();
			}
		}
		
		// Each bound is written only if the loop moved it off its sentinel, so an empty list or
		// empty selection leaves the stored preference values as they were.
		if (YearAbsMin < 99999) ((MMRailwayFreeApplication) m_context).m_Preferences.m_YearAbsMin = YearAbsMin;
		if (YearAbsMax > 0) ((MMRailwayFreeApplication) m_context).m_Preferences.m_YearAbsMax = YearAbsMax;
		if (YearSelMin < 99999) ((MMRailwayFreeApplication) m_context).m_Preferences.m_YearSelMin = YearSelMin;
		if (YearSelMax > 0) ((MMRailwayFreeApplication) m_context).m_Preferences.m_YearSelMax = YearSelMax;
	}
	
	/**
	 * Zeroes the counts and clears the preselected flags on every country, loco type and train
	 * type entry without removing any entries; it runs before each collection so the counts
	 * restart from zero.
	 */
	public void ResetCountryAndTypeList() {
		for (int iCountries=0; iCountries<((MMRailwayFreeApplication) m_context).m_ListOfCountries.size(); iCountries++) {
			((MMRailwayFreeApplication) m_context).m_ListOfCountries.get(iCountries).m_nSelected = 0;
			((MMRailwayFreeApplication) m_context).m_ListOfCountries.get(iCountries).m_Preselected = false;
		}
		for (int iLocoTypes=0; iLocoTypes<((MMRailwayFreeApplication) m_context).m_ListOfLocoTypes.size(); iLocoTypes++) {
			((MMRailwayFreeApplication) m_context).m_ListOfLocoTypes.get(iLocoTypes).m_nSelected = 0;
			((MMRailwayFreeApplication) m_context).m_ListOfLocoTypes.get(iLocoTypes).m_Preselected = false;
		}
		for (int iTrainTypes=0; iTrainTypes<((MMRailwayFreeApplication) m_context).m_ListOfTrainTypes.size(); iTrainTypes++) {
			((MMRailwayFreeApplication) m_context).m_ListOfTrainTypes.get(iTrainTypes).m_nSelected = 0;
			((MMRailwayFreeApplication) m_context).m_ListOfTrainTypes.get(iTrainTypes).m_Preselected = false;
		}
	}
	
	/**
	 * Sets the flag on every loco or every train and then recollects; any other ItemType changes
	 * no flags but still triggers the recollection.
	 */
	public void SelectAll(int ItemType, boolean bSelected) {
		// ItemType: 1=locos, 4=trains
		switch (ItemType){
		case MMRailway.VEHICLES_LOCOS:
			for (int i=0; i<ListOfLocos.size(); i++) {
				ListOfLocos.get(i).m_Selected = bSelected;
			}
			break;
		// Needs AddTrains to have run, since ListOfTrains is null before then.
		case MMRailway.VEHICLES_TRAINS:
			for (int i=0; i<ListOfTrains.size(); i++) {
				ListOfTrains.get(i).m_Selected = bSelected;
			}
			break;
		}
		// Recollects at once so getNextLocoIndex and the category counts reflect the new flags.
		CollectSelectedVehiclesAndCategories();
	}
}
