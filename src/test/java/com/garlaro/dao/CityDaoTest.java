package com.garlaro.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garlaro.Bean.citySelect;
import com.garlaro.utils.CharacterParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CityDaoTest {

	private Context context;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// 单例持有上一个测试的数据库，每个测试重新打开
		for (Class<?> dao : new Class<?>[]{CityDao.class, RecentCityDao.class}) {
			// The DAOs keep their singleton in a static field named "instance". Clearing it makes
			// getInstance open the database again, so no rows carry over between tests.
			Field instance = dao.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** 与HomeFragment一样：服务器返回的城市加上拼音后入库 */
	private citySelect city(String id, String name, String hot) {
		citySelect city = new citySelect();
		city.setCityId(id);
		city.setCityName(name);
		city.setIsHotCity(hot);
		city.setPinyin(CharacterParser.getInstance().getPinYinSpelling(name));
		return city;
	}

	private List<String> names(List<citySelect> cities) {
		List<String> names = new ArrayList<String>();
		for (citySelect city : cities) {
			names.add(city.getCityName());
		}
		return names;
	}

	@Test
	public void sameCityIdIsUpdatedNotDuplicated() {
		CityDao dao = CityDao.getInstance(context);
		// The third insert reuses id 1. The table must then hold 2 rows, and 北京 must now be hot.
		dao.insertOrUpdateCity(city("1", "北京", "false"));
		dao.insertOrUpdateCity(city("2", "上海", "true"));
		dao.insertOrUpdateCity(city("1", "北京", "true"));

		List<citySelect> all = dao.getAllCity();
		assertEquals(2, all.size());
		for (citySelect city : all) {
			assertEquals("true", city.getIsHotCity());
		}
	}

	@Test
	public void searchByNamePartOrPinyin() {
		CityDao dao = CityDao.getInstance(context);
		dao.insertOrUpdateCity(city("1", "北京", "true"));
		dao.insertOrUpdateCity(city("2", "上海", "true"));
		dao.insertOrUpdateCity(city("3", "南京", "false"));

		// "京" matches by name part, in insertion order. "shang" and "bei" match the start of the
		// pinyin ("shanghai", "beijing").
		assertEquals(List.of("北京", "南京"), names(dao.searchCity("京")));
		assertEquals(List.of("上海"), names(dao.searchCity("shang")));
		assertEquals(List.of("北京"), names(dao.searchCity("bei")));
		assertEquals(0, dao.searchCity("广州").size());
	}

	@Test
	public void recentCitiesNewestFirstAtMostTen() {
		RecentCityDao dao = RecentCityDao.getInstance(context);
		long now = System.currentTimeMillis();
		// Times now+1 to now+12 make city 12 the newest. With at most ten kept, ids 12 down to 3
		// remain.
		for (int i = 1; i <= 12; i++) {
			citySelect city = city(String.valueOf(i), "城市" + i, "false");
			city.setTime(now + i);
			dao.insertOrUpdateCity(city);
		}
		List<citySelect> recent = dao.getRecentCity();
		assertEquals(10, recent.size());
		assertEquals("12", recent.get(0).getCityId());
		assertEquals("3", recent.get(9).getCityId());

		// 再次访问的城市移到最前，不重复
		citySelect again = city("5", "城市5", "false");
		// now+100 is later than every other entry, so city 5 must move to the front while staying
		// a single row.
		again.setTime(now + 100);
		dao.insertOrUpdateCity(again);
		recent = dao.getRecentCity();
		assertEquals(10, recent.size());
		assertEquals("5", recent.get(0).getCityId());
		assertEquals("12", recent.get(1).getCityId());
		int count = 0;
		for (citySelect city : recent) {
			if (city.getCityId().equals("5")) {
				count++;
			}
		}
		assertEquals(1, count);
	}
}
