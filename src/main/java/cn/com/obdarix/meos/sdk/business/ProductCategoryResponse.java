/*
 * Parses the "CategoryList" array into Category objects, each holding an id, a name and a flag for
 * whether it has sub-items. Unlike the other list responses, it reads no total.
 */
package cn.com.obdarix.meos.sdk.business;

import cn.com.obdarix.meos.exception.MeosException;
import cn.com.obdarix.meos.sdk.model.Category;
import cn.com.obdarix.meos.util.ExtArrayList;
import cn.com.obdarix.meos.util.JsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取分类信息
 */
public class ProductCategoryResponse extends JsonAndXmlBusinessResponse
{

	ExtArrayList<Category> categories;

	/**
	 * Hands out the stored list itself, typed as List.
	 */
	public List<Category> getCategories()
	{
		return categories;
	}

	public void setCategories(ExtArrayList<Category> categories)
	{
		this.categories = categories;
	}

	@Override
	public void parseJsonDataObject(JSONObject jsonDataObject)
	{
		// Reset before reading, so a missing "CategoryList" yields an empty list rather than
		// leftovers from an earlier parse.
		categories = new ExtArrayList<Category>();
		JSONArray jsonObjects = JsonHelper.getSubArrayObject(jsonDataObject,"CategoryList");
		for (int i = 0; jsonObjects != null && i < jsonObjects.length(); i++)
		{
			try
			{
				JSONObject jsonObject = (JSONObject) jsonObjects.get(i);
				Category category = dataToCategory(jsonObject);
				categories.add(category);

			}
			catch (JSONException e)
			{
				throw new MeosException("解析SubItems出错", e);
			}
		}
	}

	public Category dataToCategory(JSONObject jsonObject)
	{
		Category category = new Category();
		category.setId(JsonHelper.jsonToString(jsonObject, "ID"));
		category.setName(JsonHelper.jsonToString(jsonObject, "Name"));
		// The "HasSubitem" key sets childExist.
		category.setChildExist(JsonHelper.jsonToBoolean(jsonObject,
				"HasSubitem"));
		return category;
	}

}
