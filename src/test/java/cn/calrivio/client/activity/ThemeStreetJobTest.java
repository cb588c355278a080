package cn.calrivio.client.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J32: theme street (the theme tab, a theme, its master, the city themes, the theme layouts). */
public class ThemeStreetJobTest extends PhoneTestBase {

	@Test
	public void themeTabOpensThemesMastersAndCityThemes() throws Exception {
		phone.start(null);
		phone.click("bom_theme_btn");
		assertShows("主题街", "精选", "夏日清爽穿搭 一周不重样", "by:搭配师小鹿 06-18");
		phone.item("xlistview", 1);
		assertTrue(phone.top() instanceof ThemeStreetDetailExtActivity);
		assertShows("夏日清爽穿搭 一周不重样", "四套平价搭配，通勤约会都合适。", "碎花雪纺连衣裙女夏季新款", "2主题");
		phone.click("avater");
		assertTrue(phone.top() instanceof SupermanActivity);
		assertShows("搭配师小鹿", "时尚买手，专注平价穿搭 每周更新两期");
		phone.back();
		phone.back();
		// the first city visit picks a city; later ones go straight to the city's themes
		phone.click("right_btn2");
		assertTrue(phone.top() instanceof SelectThemeCityActivity);
		assertShows("上海", "北京", "杭州");
		phone.item("gridview", 2);
		assertTrue(phone.top() instanceof ThemeStreetCityActivity);
		String screen = assertShows("杭州", "切换城市", "小户型收纳 好店推荐");
		assertFalse(screen, screen.contains("平价护肤好物清单")); // 上海's
		phone.back();
		phone.click("right_btn2");
		assertTrue(phone.top() instanceof ThemeStreetCityActivity);
		phone.back();
		phone.click("bom_home_btn");
		phone.item("gridview", 3);
		assertTrue(phone.top() instanceof NewThemeStreeActivity);
		assertShows("主题街", "夏日清爽穿搭 一周不重样");
	}

	/** Nothing in the app opens these layouts; each shows its theme's header and goods. */
	@Test
	public void themeLayoutsShowTheirHeaderAndGoods() throws Exception {
		phone.start("ThemeStreetGridActivity", "str=501");
		assertShows("夏日清爽穿搭 一周不重样", "搭配师小鹿", "四套平价搭配，通勤约会都合适。", "韩版百搭高腰牛仔裤女");
		phone.start("ThemeStreetBigStyleActivity", "str=502");
		assertShows("平价护肤好物清单", "搭配师小鹿", "补水保湿面膜20片装", "玻尿酸精华，一片补水一整天。");
		phone.start("ThemeStreetMuchGoodActivity", "str=503");
		assertShows("小户型收纳 好店推荐", "居家达人阿宁", "好物居家馆", "平价收纳神器，小空间大容量。");
	}
}
